/*
 * Shows hint text with a 250 ms fade in and an optional endless blink, and hides at once on null
 * or empty text. setHintText ignores text equal to the last one. For new text it fades the view to
 * full alpha and only then sets the text and makes it visible. The blink flag comes from the
 * showBlinkingAnimation attribute and can be changed later.
 */
package com.ralnevio.facesdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatTextView;

import app.camera.AttrIds;

public final class NotificationTextView extends AppCompatTextView {
    private String hintText = "";
    private boolean showBlinkingAnimation;
    public NotificationTextView(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);

        // Reads the attributes from the layout with no default style.
        TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, AttrIds.notificationTextView,0 ,0);

        try {
            setShowBlinkingAnimation(a.getBoolean(AttrIds.showBlinkingAnimation, false));
        } finally {
            a.recycle();
        }
    }

    private void showHintText(String hintText) {
        setText(hintText);

        setVisibility(VISIBLE);
        if (showBlinkingAnimation) {
            // Alpha swings between 1 and 0.3, each half lasting 500 ms, until the animation is
            // cleared.
            Animation blink = new AlphaAnimation(1f, 0.3f);
            blink.setDuration(500);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            startAnimation(blink);
        }
    }

    public void setHintText(final String hintText) {
        // A stored null never matches, so repeated null calls hide the view again.
        if(this.hintText != null && this.hintText.equals(hintText)) {
            return;
        }

        this.hintText = hintText;

        if(hintText != null && !hintText.isEmpty()) {
            // Text and visibility change only when the fade ends. A fade cancelled by a newer call
            // does not run its end action.
            animate().withEndAction(() -> {
                showHintText(hintText);
            }).alpha(1f).setDuration(250).start();
        } else {
            // Null or empty text hides the view immediately, without animation; a pending fade in
            // is cancelled.
            animate().cancel();
            setAlpha(0f);
            setVisibility(GONE);
        }
    }

    /** A blinking hint fades in and out while it shows. */
    public void setShowBlinkingAnimation(boolean showBlinkingAnimation) {
        this.showBlinkingAnimation = showBlinkingAnimation;
        if (!showBlinkingAnimation) {
            // Stops a blink that is already running. Turning the flag on affects only the next
            // hint shown.
            clearAnimation();
        }
    }
}
