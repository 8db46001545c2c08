package ui;

/** Interface for receiving UI events from {@link BaseStateFragment}s. */
public interface ProcessingListener extends UiListener {}
