/*
 * Callback that receives an action marker together with a result value.
 */
package app.util2;

public interface ResultCallback<ActionMark, Result> {
    void onResult(ActionMark action, Result result);
}
