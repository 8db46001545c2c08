/*
 * An animator listener that keeps every empty callback of AnimatorListenerAdapter.
 */
package liveness;

import android.animation.AnimatorListenerAdapter;

public final class EmptyAnimatorListener extends AnimatorListenerAdapter {
}
