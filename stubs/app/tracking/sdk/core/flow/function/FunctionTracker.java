// Stand-in for an outside function-flow tracking SDK (not served): reports are dropped.
package app.tracking.sdk.core.flow.function;

public class FunctionTracker {
    public static void report(FunctionState state) {
    }
}
