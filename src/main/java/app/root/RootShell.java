/*
 * Starts an su process to test whether the device grants root, then keeps its streams for a
 * listener thread. checkRoot creates the process, reader and writer. startListening launches
 * RootListenerThread, which reads through those same public fields and reports into hasOutput,
 * lastLine and outputLock. checkRoot has to run first, because until reader is set the listener
 * only sleeps and polls.
 */
package app.root;

import android.content.Context;

import app.analytics2.RootConfig;
import app.stats.Analytics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class RootShell {
    public RootShell(Context context) {
        this.context = null;
        this.reader = null;
        this.writer = null;
        this.paused = false;
        this.rootGranted = false;
        this.hasOutput = false;
        this.outputLock = new Object();
        this.lastLine = null;
        // stopped starts true, so the first startListening call launches a listener.
        this.stopped = true;
        this.buffer = new char[2048];
        this.context = context;
    }

    public void startListening() {
        // A new listener starts only while stopped is true; a repeated call just leaves stopped
        // false.
        if (!!stopped) {
            stopped = false;
            RootListenerThread rootListenerThread = new RootListenerThread(this, "root-listener");
            rootListenerThread.start();
        }
        stopped = false;
    }

    public final boolean checkRoot() {
        boolean z = true;

        // rootMode 1 and 2 each log a different analytics event; other values log nothing.
        if (RootConfig.rootMode == 1) {
            Analytics.track("lead_root_que");
        } else if (RootConfig.rootMode == 2) {
            Analytics.track("pre_root_cli");
        }

        try {
            ProcessBuilder start = new ProcessBuilder(new String[]{"su"});
            // With stderr merged, an error message from su is read as the reply line and simply
            // fails the uid=0 test.
            start.redirectErrorStream(true);

            process = start.start();
            reader = new BufferedReader(new InputStreamReader(this.process.getInputStream()));
            writer = new BufferedWriter(new OutputStreamWriter(this.process.getOutputStream()));

            writer.write("id \n");
            writer.flush();

            boolean finish = false;
            while (!finish) {
                // Only one line is read, since the body sets finish at its end. For a reply like
                // uid=0(root) gid=0(root), the first token matches. A line without uid=0 leaves
                // rootGranted unchanged, and end of stream sets it false.
                String line = reader.readLine();
                if (line != null) {
                    // The "id" output contains uid=0 when the shell runs as root
                    Set uids = new HashSet(Arrays.asList(line.split(" ")));
                    Iterator iter = uids.iterator();
                    while (true) {
                        if (iter.hasNext()) {
                            if (((String) iter.next()).toLowerCase(Locale.ENGLISH).contains("uid=0")) {
                                rootGranted = z;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                } else {
                    rootGranted = false;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Failing to start su or to exchange data with it counts as no root.
            rootGranted = false;
        }
        return rootGranted;
    }

    public Process process;
    public Context context;
    public BufferedReader reader;
    public BufferedWriter writer;
    public boolean paused;
    public boolean rootGranted;
    public boolean hasOutput;
    public final Object outputLock;
    public String lastLine;
    public boolean stopped;
    public final char[] buffer;
}
