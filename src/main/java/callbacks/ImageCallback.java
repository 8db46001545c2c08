/*
 * Single callback that receives the detect request's DetectFacesResponse.
 */
package callbacks;

import detectresult.DetectFacesResponse;

/**
 * Receives the answer of a detect request.
 */
public interface ImageCallback {
    void onResult(DetectFacesResponse result);
}
