package app.clean.whatsapp.file.ui;

import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

/**
 * Back button for WhatsappImageFragment; it calls finish() on what getActivity() returns.
 */
public class WhatsappFileBackListener implements CommonTitle.OnBackListener {

    public final WhatsappImageFragment fragment;

    public WhatsappFileBackListener(WhatsappImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackClicked() {
        this.fragment.getActivity().finish();
    }
}
