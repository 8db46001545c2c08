// Stand-in (play-services location): the location availability type (no members called).
package I5;

public interface c_2 {
}
