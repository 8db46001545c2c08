/*
 * Finishes a switch into sector mode. When the resize animation ends, it places the target sector
 * and each sector view on the face view's oval and makes every sector view visible. It reads
 * ovalRect at that moment, not when the listener was built.
 */
package com.ralnevio.facesdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import liveness.SectorProgressView;

public final class FaceAreaRestoreListener extends AnimatorListenerAdapter {

    public final FaceAreaView faceView;

    public FaceAreaRestoreListener(FaceAreaView faceView) {
        this.faceView = faceView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        faceView.targetSectorView.setOvalRectF(faceView.ovalRect);

        for (SectorProgressView sectorView : faceView.sectorViews) {
            sectorView.setVisibility(View.VISIBLE);
            sectorView.setOvalRectF(faceView.ovalRect);
        }
    }
}
