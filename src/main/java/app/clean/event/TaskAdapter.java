/*
 * Concrete task bound to the given presenter through its base's inner-class constructor.
 */
package app.clean.event;

public class TaskAdapter extends CleanMainPresenter.TaskBase {

    public TaskAdapter(CleanMainPresenter presenter) {
        presenter.super();
    }

}
