package app.analytics;

public class RetryNotifier {
    public interface RetryCallback {
        void retryIfNotSent();
    }
}
