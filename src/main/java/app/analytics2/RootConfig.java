package app.analytics2;

import android.content.Context;

import app.root.RootShell;

import com.pelmezo.cleanmst.CleanApplication;

import java.io.IOException;

/**
 * Root access through one su shell. requestRoot opens it off the main thread and answers on the
 * main thread; runCommand writes a script to the open shell.
 */
public class RootConfig {
    /** Which screen asked for root (1 or 2); RootShell reports it when su is tried. */
    public static int rootMode;

    public final RootShell shell;
    public volatile boolean rooted;

    public interface Callback {
        void onResult(boolean success);
    }

    public RootConfig(Context context) {
        shell = new RootShell(context);
    }

    public void requestRoot(final boolean listen, final Callback callback) {
        new Thread("root-request") {
            @Override
            public void run() {
                rooted = shell.checkRoot();
                if (rooted && listen) {
                    shell.startListening();
                }
                CleanApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(rooted);
                    }
                });
            }
        }.start();
    }

    /** Returns false when root is not granted or the shell cannot be written. */
    public synchronized boolean runCommand(String command) {
        if (!rooted || shell.writer == null) {
            return false;
        }
        try {
            shell.writer.write(command);
            shell.writer.write("\n");
            shell.writer.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
