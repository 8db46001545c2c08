/*
 * Forwards every click on a capture screen button first to the SDK-wide listener set through
 * FaceSdk.setButtonClickListener, and then acts on the button's integer tag through the owning
 * BaseCaptureActivity.
 */
package com.ralnevio.facesdk;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final BaseCaptureActivity activity;

    public ButtonClickListener(BaseCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Read from the singleton on each click, so a listener set or cleared during a session
        // takes effect on the next click.
        View.OnClickListener buttonClickListener = FaceSdk.getInstance().buttonClickListener;
        if (buttonClickListener != null) {
            buttonClickListener.onClick(v);
        }

        // Tag 1001 goes back. Tags 1002 (switch camera) and 1003 (light) reach the fragment only
        // when the preview is not mirrored.
        if (v.getTag() instanceof Integer) {
            switch ((Integer) v.getTag()) {
                case 1001:
                    activity.onBack();
                    break;
                case 1003:
                    if (!activity.isPreviewMirrored()) {
                        activity.uiFragment.clickLight();
                        return;
                    }
                    break;
                case 1002:
                    if (!activity.isPreviewMirrored()) {
                        activity.uiFragment.clickSwitch();
                    }
                    break;
            }
        }
    }

}
