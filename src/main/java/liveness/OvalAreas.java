/*
 * Mutable data holder with public fields; nothing checks that count agrees with items.
 */
package liveness;

import java.util.ArrayList;

/**
 * The ovals and the sector count StartNewSession answers.
 */
public final class OvalAreas {
    public ArrayList<PointPair> items;
    public int count;
}
