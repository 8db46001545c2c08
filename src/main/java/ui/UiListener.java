package ui;

/** Interface for receiving UI events from UiFragments. */
interface UiListener {
  /**
   * Called when a BaseUiFragment's back button is clicked, through notifyBack.
   */
  void onBack();
}
