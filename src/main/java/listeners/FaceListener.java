/*
 * Hook that receives every server request before it is sent, letting the app change it.
 */
package listeners;

import http.WebRequest;

/**
 * Set with FaceSdk.setListener: sees each request to the face server after its headers are set
 * and before it is sent, e.g. to add an authorization header.
 */
public interface FaceListener {
    void onRequest(WebRequest request);
}
