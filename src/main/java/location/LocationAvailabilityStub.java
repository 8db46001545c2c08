/*
 * Empty final class implementing I5.c_2, with no members of its own.
 */
package location;

public final class LocationAvailabilityStub implements I5.c_2 {}
