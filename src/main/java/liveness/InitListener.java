/*
 * Single-method callback interface, so it can be a lambda, taking one InitResult.
 */
package liveness;

/**
 * Callback receiving the InitResult of the core's init: its success flag, details and the
 * core's answer.
 */
public interface InitListener {
    void onResult(InitResult result);
}
