/*
 * Runnable that only checks the result page's layer, throwing NullPointerException when init has
 * not set it yet.
 */
package c.g.a.g.d.t.w.rocket;

import java.util.Objects;

public class VerifyResultTask implements Runnable {
    public final ResultPage page;
    public final long timeoutMillis;

    public VerifyResultTask(ResultPage page, long timeoutMillis) {
        this.page = page;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void run() {
        Objects.requireNonNull(page.resultLayer);
    }
}
