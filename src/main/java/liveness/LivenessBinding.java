/*
 * Extends the shared camera layout binding with the liveness screen's onboarding panel. The
 * constructor passes every view to CameraLayoutBinding and keeps several under second names, so
 * each such field and its superclass counterpart refer to the same view object. Onboarding finds
 * its own views by looking up ViewIds under one root view.
 */
package liveness;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralnevio.facesdk.view.FaceAreaView;
import com.ralnevio.facesdk.view.animation.AnimationSurfaceView;

import app.camera.ViewIds;
import core.CameraLayoutBinding;
import core.HintPanelBinding;

/**
 * The capture screen's views under the names the liveness screen uses (the face view is the face
 * area, the sector guide the sector animation, the overlay the root; the capture, controls and
 * failed layouts hold the preview, the UI fragment and the state fragment), with the onboarding.
 */
public final class LivenessBinding extends CameraLayoutBinding {
    public final FaceAreaView faceView;
    public final AnimationSurfaceView sectorGuide;
    public final ConstraintLayout overlay;
    public final FrameLayout captureLayout;
    public final FrameLayout controlsLayout;
    public final FrameLayout failedLayout;
    public final Onboarding onboarding;

    public LivenessBinding(ConstraintLayout root, AnimationSurfaceView animationView, ConstraintLayout cameraLayout,
                           FrameLayout previewLayout, ConstraintLayout overlayRoot, ImageView hintIcon,
                           FaceAreaView faceArea, HintPanelBinding hintPanel, FrameLayout frameContainer,
                           ConstraintLayout topContainer, ConstraintLayout bottomContainer,
                           FrameLayout footerContainer, Onboarding onboarding) {
        // The superclass receives every view first. The fields set below only alias the same
        // objects, so no view is created or inflated here.
        super(root, animationView, cameraLayout, previewLayout, overlayRoot, hintIcon, faceArea, hintPanel,
                frameContainer, topContainer, bottomContainer, footerContainer);
        faceView = faceArea;
        sectorGuide = animationView;
        overlay = overlayRoot;
        captureLayout = previewLayout;
        controlsLayout = footerContainer;
        failedLayout = frameContainer;
        // onboarding is built by the caller and stored as given, and it is not passed to the
        // superclass.
        this.onboarding = onboarding;
    }

    /**
     * The onboarding panel: what makes a good capture, and the start button.
     */
    public static final class Onboarding {
        public final View root;
        public final View container;
        public final ImageButton closeButton;
        public final Button startButton;
        public final TextView titleLabel;
        public final TextView subtitleLabel;
        public final TextView illuminationLabel;
        public final TextView accessoriesLabel;
        public final TextView cameraLevelLabel;
        public final ImageView illuminationImage;
        public final ImageView accessoriesImage;
        public final ImageView cameraLevelImage;

        public Onboarding(View root) {
            // root must be non-null, because every lookup below is made on it.
            this.root = root;
            // findViewById returns null when an id is absent under root, so any of these fields is
            // null if the layout lacks that view.
            container = root.findViewById(ViewIds.onboardingContainer);
            closeButton = root.findViewById(ViewIds.onboardingClose);
            startButton = root.findViewById(ViewIds.onboardingStart);
            titleLabel = root.findViewById(ViewIds.onboardingTitle);
            subtitleLabel = root.findViewById(ViewIds.onboardingSubtitle);
            illuminationLabel = root.findViewById(ViewIds.illuminationLabel);
            accessoriesLabel = root.findViewById(ViewIds.accessoriesLabel);
            cameraLevelLabel = root.findViewById(ViewIds.cameraLevelLabel);
            illuminationImage = root.findViewById(ViewIds.illuminationImage);
            accessoriesImage = root.findViewById(ViewIds.accessoriesImage);
            cameraLevelImage = root.findViewById(ViewIds.cameraLevelImage);
        }
    }
}
