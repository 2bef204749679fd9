package app.clean.main.function.report;

/**
 * The shared report settings; the boot receiver makes sure it exists.
 */
public class ReportConfig {
    public static ReportConfig instance;

    public static synchronized ReportConfig getInstance() {
        if (instance == null) {
            instance = new ReportConfig();
        }
        return instance;
    }
}
