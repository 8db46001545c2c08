// Stand-in (play-services location): the geofencing client type (no members called).
package I5;

public interface k_2 {
}
