package liveness;

import java.util.ArrayList;

/**
 * The ovals (axes in leftEye, centre in rightEye) and the sector count StartNewSession answers.
 */
public final class ResultList2 {
    public ArrayList<PointPair> items;
    public int count;
}
