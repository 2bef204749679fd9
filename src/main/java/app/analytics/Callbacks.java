package app.analytics;

public class Callbacks {
    public interface QueueListener {
        void resumeIfPending();
    }
}
