/*
 * View resource ids kept in public static, non-final int fields, grouped by the screens that use
 * them. Other code can look views up through these names, and because the fields are assignable, a
 * value set at runtime replaces the default for all later reads.
 */
package app.camera;

public abstract class ViewIds {
    /**
     * Ids shared by the general camera screen, before the capture and onboarding group below.
     */
    public static int toolbarId = R.id.toolbar;
    public static int previewViewId = R.id.previewView;
    public static int shutterButtonId = R.id.shutterButton;

    // The capture screen (LayoutIds.captureActivity) with its hint panel and the liveness onboarding
    public static int animationView = R.id.animationView;
    public static int cameraLayout = R.id.cameraLayout;
    public static int previewLayout = R.id.previewLayout;
    public static int hintIcon = R.id.hintIcon;
    public static int captionText = R.id.captionText;
    public static int faceArea = R.id.faceArea;
    public static int hintPanel = R.id.hintPanel;
    public static int firstIcon = R.id.firstIcon;
    public static int text1 = R.id.text1;
    public static int secondIcon = R.id.secondIcon;
    public static int text2 = R.id.text2;
    public static int startGuideline = R.id.startGuideline;
    public static int closeButton = R.id.closeButton;
    public static int tipsLayout = R.id.tipsLayout;
    public static int text3 = R.id.text3;
    public static int text4 = R.id.text4;
    public static int image = R.id.image;
    public static int text5 = R.id.text5;
    public static int scrollView = R.id.scrollView;
    public static int contentLayout = R.id.contentLayout;
    public static int buttonLayout = R.id.buttonLayout;
    public static int actionButton = R.id.actionButton;
    public static int endGuideline = R.id.endGuideline;
    public static int textLayout = R.id.textLayout;
    public static int frameContainer = R.id.frameContainer;
    public static int topContainer = R.id.topContainer;
    public static int bottomContainer = R.id.bottomContainer;
    public static int footerContainer = R.id.footerContainer;
    public static int fragmentContainer = R.id.fragmentContainer;
    public static int onboarding = R.id.onboarding;
    public static int onboardingContainer = R.id.onboardingContainer;
    public static int onboardingClose = R.id.onboardingClose;
    public static int onboardingStart = R.id.onboardingStart;
    public static int onboardingTitle = R.id.onboardingTitle;
    public static int onboardingSubtitle = R.id.onboardingSubtitle;
    /**
     * The label ids and image ids here come in pairs with matching name prefixes.
     */
    public static int illuminationLabel = R.id.illuminationLabel;
    public static int accessoriesLabel = R.id.accessoriesLabel;
    public static int cameraLevelLabel = R.id.cameraLevelLabel;
    public static int illuminationImage = R.id.illuminationImage;
    public static int accessoriesImage = R.id.accessoriesImage;
    public static int cameraLevelImage = R.id.cameraLevelImage;
    /** Camera overlay (ui.CameraFragment) and state screens (ui.ProcessingFragment, liveness.ProcessingFragment). */
    public static int BACK_BUTTON = R.id.back_button;
    public static int LIGHT_BUTTON = R.id.light_button;
    public static int SWITCH_BUTTON = R.id.switch_button;
    public static int HINT_LABEL = R.id.hint_label;
    public static int PROCESSING_SCREEN = R.id.processing_screen;
    public static int PROCESSING_TITLE = R.id.processing_title;
    public static int PROGRESS_BAR = R.id.progress_bar;
    /**
     * Holds the same id as PROGRESS_BAR, so both names find the same view unless one of them is
     * reassigned.
     */
    public static int progressBar = R.id.progress_bar;
    public static int CLOSE_BUTTON = R.id.close_button;
    public static int RETRY_SCREEN = R.id.retry_screen;
    public static int RETRY_TITLE = R.id.retry_title;
    public static int RETRY_SUBTITLE = R.id.retry_subtitle;
    public static int SUBJECT_HINT = R.id.subject_hint;
    public static int ENVIRONMENT_HINT = R.id.environment_hint;
    public static int RETRY_BUTTON = R.id.retry_button;
    public static int SUCCESS_SCREEN = R.id.success_screen;
    public static int SUCCESS_IMAGE = R.id.success_image;
}
