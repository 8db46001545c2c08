/*
 * Empty final class implementing I5.k_2, with no members of its own.
 */
package location;

public final class GeofenceClientStub implements I5.k_2 {}
