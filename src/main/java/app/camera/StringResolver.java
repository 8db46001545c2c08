/*
 * Maps a string resource entry name to replacement text; LocalizedBase treats a null result as no
 * replacement.
 */
package app.camera;

public interface StringResolver {
    String resolveName(String entryName);
}
