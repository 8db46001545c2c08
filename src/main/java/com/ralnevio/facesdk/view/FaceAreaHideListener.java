/*
 * Runs when a move-hint animation ends. It releases the face view's oval lock and hides the move
 * hint, then passes the end event to the caller's listener, so the caller hears of the end only
 * after the view is unlocked.
 */
package com.ralnevio.facesdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ralnevio.facesdk.AnimationEndListener;

public final class FaceAreaHideListener extends AnimatorListenerAdapter  {

    public final FaceAreaView faceView;
    public final AnimationEndListener callback;

    public FaceAreaHideListener(FaceAreaView faceView, AnimationEndListener callback) {
        this.faceView = faceView;
        this.callback = callback;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        faceView.unlockOval();
        faceView.moveHintView.setVisibility(View.GONE);
        callback.onAnimationEnd(animation);
    }
}
