/*
 * Forwards clicks to the guide panel's dismiss, which ignores calls when it is not shown.
 */
package clean.view;

import android.view.View;

public class ZoneClickListener implements View.OnClickListener {
    public final GuidePanel panel;

    public ZoneClickListener(GuidePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.dismiss();
    }
}
