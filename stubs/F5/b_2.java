// Stand-in (play-services maps): a ground overlay's remote handle, under the name the map relays use (type only).
package F5;

public interface b_2 {
}
