/*
 * Toggles the fragment's menu layout each time the title's extra button is clicked: visible
 * becomes gone, and any other state, including invisible, becomes visible.
 */
package app.clean.whatsapp.file.ui;

import android.widget.LinearLayout;

import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

public class WhatsappFileTitleListener implements CommonTitle.OnExtraListener {

    public final WhatsappImageFragment fragment;

    public WhatsappFileTitleListener(WhatsappImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onExtraClick() {
        if (this.fragment.menuLayout.getVisibility() == LinearLayout.VISIBLE) {
            this.fragment.menuLayout.setVisibility(LinearLayout.GONE);
        } else {
            this.fragment.menuLayout.setVisibility(LinearLayout.VISIBLE);
        }
    }
}
