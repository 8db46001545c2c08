/*
 * Holds the already-inflated views of the capture screen's hint panel as public final references:
 * two icon and text pairs, a close button, further texts, an image, a scroll view and an action
 * button. It only stores what it is given and performs no lookups of its own.
 */
package core;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of the capture screen's hint panel.
 */
public final class HintPanelBinding {
    public final ConstraintLayout root;
    public final ImageView firstIcon;
    public final TextView text1;
    public final ImageView secondIcon;
    public final TextView text2;
    public final ImageButton closeButton;
    public final TextView text3;
    public final TextView text4;
    public final ImageView image;
    public final TextView text5;
    public final ScrollView scrollView;
    public final Button actionButton;

    /**
     * Twelve views are stored in field order with no null checks; callers must pass them in
     * exactly this order, since several share the TextView and ImageView types and a swap would
     * compile.
     */
    public HintPanelBinding(ConstraintLayout root, ImageView firstIcon, TextView text1, ImageView secondIcon,
                            TextView text2, ImageButton closeButton, TextView text3, TextView text4,
                            ImageView image, TextView text5, ScrollView scrollView, Button actionButton) {
        this.root = root;
        this.firstIcon = firstIcon;
        this.text1 = text1;
        this.secondIcon = secondIcon;
        this.text2 = text2;
        this.closeButton = closeButton;
        this.text3 = text3;
        this.text4 = text4;
        this.image = image;
        this.text5 = text5;
        this.scrollView = scrollView;
        this.actionButton = actionButton;
    }
}
