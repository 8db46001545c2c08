/*
 * Interface whose two methods return an i_2 value; createView takes a sliding flag.
 */
package app.maps.api;

import P5.i_2;

public interface MapOptionsProvider {
    i_2 createView(boolean sliding);

    i_2 getId();
}
