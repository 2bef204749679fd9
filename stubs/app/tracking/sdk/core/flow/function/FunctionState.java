// Stand-in for an outside function-flow tracking SDK (not served).
package app.tracking.sdk.core.flow.function;

public enum FunctionState {
    FUNCTION_DONE
}
