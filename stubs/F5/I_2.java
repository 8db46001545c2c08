// Stand-in (play-services maps): an indoor building's remote handle, under the name the map relays use (type only).
package F5;

public interface I_2 {
}
