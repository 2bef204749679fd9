package app.boost.disable.anim;

import android.view.View;

import com.pelmezo.cleanmst.functions.boost.accessibility.disable.view.AppsDisableDoneAnimPage;

/** Shows the description and the OK button once the result lines have slid in. */
public class DoneAnimRunner implements Runnable {
    public final AppsDisableDoneAnimPage page;

    public DoneAnimRunner(AppsDisableDoneAnimPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.descriptionView.setVisibility(View.VISIBLE);
        page.okButtonLayout.setVisibility(View.VISIBLE);
    }
}
