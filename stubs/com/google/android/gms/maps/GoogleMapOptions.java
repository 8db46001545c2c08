// Stand-in: play-services maps' GoogleMapOptions (not served); app.maps.delegate only passes it to the map it creates.
package com.google.android.gms.maps;

/**
 * Empty here, while the real class is Parcelable and has option setters such as mapType.
 */
public final class GoogleMapOptions {
}
