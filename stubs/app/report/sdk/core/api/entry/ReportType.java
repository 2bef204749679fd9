package app.report.sdk.core.api.entry;

/**
 * Stand-in for the report SDK's flow states.
 */
public enum ReportType {
    FUNCTION_DONE
}
