/*
 * Single callback that receives the ready map wrapper c_2.
 */
package app.maps.delegate;

/**
 * Told once the map is ready (see MapViewFragment.getMapAsync).
 */
public interface g_2 {
    void m(c_2 map);
}
