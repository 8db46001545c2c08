/*
 * Single-method contract that turns a detect request into a detect response.
 */
package liveness;

import detectrequest.DetectFacesRequest;
import detectresult.DetectFacesResponse;

/**
 * Finds the faces on a detect request's picture.
 */
public interface DetectEndpoint {
    DetectFacesResponse detect(DetectFacesRequest request);
}
