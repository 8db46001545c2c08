// Stand-in (play-services maps): a marker's remote handle, under the name the map relays use (type only).
package F5;

public interface h_2 {
}
