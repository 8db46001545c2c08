package liveness;

public interface StateListener {
    void onStart();

    void onStop();

    void onCancel();
}
