package app.thread;

/**
 * A named background thread.
 */
public class WorkerThread extends Thread {
    public WorkerThread(String name) {
        super(name);
    }
}
