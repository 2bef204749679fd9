package app.home.action;

public interface KeFuListener {
    void onAction(ActionParams actionParams);
}
