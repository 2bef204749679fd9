/*
 * Runs a background loop that polls the shell's reader, stores each nonblank chunk of output in
 * the shell, and wakes one thread waiting on the shell's output lock. It pauses half a second per
 * pass while no output has been seen. It runs until the shell's stopped flag is set, and it works
 * through the reader, buffer and flags that RootShell owns.
 */
package app.root;

import app.thread.WorkerThread;

import java.io.BufferedReader;

public class RootListenerThread
        extends WorkerThread {
    public RootListenerThread(RootShell shell, String name) {
        super(name);
        this.shell = shell;
    }

    @Override
    public void run() {
        while (!shell.stopped) {
            try {
                String lines = "";
                BufferedReader reader = shell.reader;
                if (reader != null) {
                    if (reader.ready()) {
                        // At most the 2048-char shared buffer is read per pass, so longer output
                        // arrives over several passes, each replacing lastLine.
                        int count = shell.reader.read(shell.buffer);
                        if (count > 0) {
                            lines = new StringBuilder(lines).append(new String(shell.buffer, 0, count)).toString();
                        }
                    }
                }
                if (!"\n".equals(lines)) {
                    if (!"".equals(lines)) {
                        shell.hasOutput = true;
                        shell.lastLine = lines;
                    }
                }
                // Wake up anyone waiting for shell output
                synchronized (shell.outputLock) {
                    if (shell.hasOutput) {
                        shell.outputLock.notify();
                    }
                }
                // Nothing in this loop clears hasOutput, so once it is set the loop stops sleeping
                // between polls.
                if (!shell.hasOutput) {
                    Thread.sleep(500L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final RootShell shell;
}
