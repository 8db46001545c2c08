/*
 * Holds the already-inflated views of the capture screen as public final references, so code that
 * drives the screen reaches each container and overlay directly without lookups. The hint panel's
 * views are grouped in their own HintPanelBinding instead of being flattened into fields here.
 * Nothing is inflated, looked up or validated in this class; it only keeps what its creator passes
 * in.
 */
package core;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralnevio.facesdk.view.FaceAreaView;
import com.ralnevio.facesdk.view.animation.AnimationSurfaceView;

/**
 * The views of the capture screen (app.camera.LayoutIds.captureActivity).
 */
public class CameraLayoutBinding {
    public final ConstraintLayout root;
    public final AnimationSurfaceView animationView;
    public final ConstraintLayout cameraLayout;
    public final FrameLayout previewLayout;
    public final ConstraintLayout overlayRoot;
    public final ImageView hintIcon;
    public final FaceAreaView faceArea;
    public final HintPanelBinding hintPanel;
    public final FrameLayout frameContainer;
    public final ConstraintLayout topContainer;
    public final ConstraintLayout bottomContainer;
    public final FrameLayout footerContainer;

    /**
     * Arguments are taken in field order and stored as given, with no null checks, so a missing
     * view surfaces only when a caller first uses that field.
     */
    public CameraLayoutBinding(ConstraintLayout root, AnimationSurfaceView animationView, ConstraintLayout cameraLayout,
                               FrameLayout previewLayout, ConstraintLayout overlayRoot, ImageView hintIcon,
                               FaceAreaView faceArea, HintPanelBinding hintPanel, FrameLayout frameContainer,
                               ConstraintLayout topContainer, ConstraintLayout bottomContainer,
                               FrameLayout footerContainer) {
        this.root = root;
        this.animationView = animationView;
        this.cameraLayout = cameraLayout;
        this.previewLayout = previewLayout;
        this.overlayRoot = overlayRoot;
        this.hintIcon = hintIcon;
        this.faceArea = faceArea;
        this.hintPanel = hintPanel;
        this.frameContainer = frameContainer;
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        this.footerContainer = footerContainer;
    }
}
