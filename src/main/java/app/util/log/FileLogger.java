package app.util.log;

import app.config.AppConfig;

import com.pelmezo.cleanmst.CleanApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends log lines to a file in the app's files directory while logging is enabled.
 */
public class FileLogger {

    public static synchronized void writeLog(String content, String fileName) {
        if (!AppConfig.logEnabled) {
            return;
        }
        File file = new File(CleanApplication.getAppContext().getFilesDir(), fileName);
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(content);
            writer.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
