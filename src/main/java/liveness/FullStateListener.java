package liveness;

/**
 * Adds nothing to StateListener, so implementers provide the same three hooks.
 */
public interface FullStateListener extends StateListener {

}
