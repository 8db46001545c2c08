// Stand-in (play-services maps): a shape's remote handle, under the name the map relays use (type only).
package F5;

public interface F_2 {
}
