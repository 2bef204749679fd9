/*
 * On each SelectionChangedEvent, such as those DuplicatePhotoAdapter posts in mode 2, logs the
 * event's selected value, rebuilds the fragment's selection with collectSelected() and then
 * refreshes its view state.
 */
package app.clean.whatsapp.file.ui;

import app.clean.event2.SelectionChangedEvent;
import app.event.bus.MainThreadEventListener;
import app.util.StringUtils;

public class WhatsappImgRefreshListener implements MainThreadEventListener<SelectionChangedEvent> {

    public final WhatsappImageFragment fragment;

    public WhatsappImgRefreshListener(WhatsappImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEventMainThread(SelectionChangedEvent event) {
        StringUtils.appendAndLog(StringUtils.newBuilder("receive refresh event: "), event.selected, "WhatsappImgFragment");
        int initialFlag = WhatsappImageFragment.INITIAL_FLAG;
        this.fragment.collectSelected();
        WhatsappImageFragment.updateViewState(this.fragment);
    }
}
