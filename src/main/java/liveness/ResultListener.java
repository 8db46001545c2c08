/*
 * Callback that receives the DetectFacesResponse of a detection.
 */
package liveness;

import detectresult.DetectFacesResponse;

public interface ResultListener {
    void onResult(DetectFacesResponse result);
}
