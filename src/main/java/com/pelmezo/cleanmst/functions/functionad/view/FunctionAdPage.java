/*
 * A view wrapper that holds an ad model, top and bottom ad pages, an ad-loading listener, a page
 * index and a list of pending actions. Its inner BackgroundAnimatorObj exposes
 * setBackgroundColorAlpha so an animator can change the alpha of the page's content background.
 */
package com.pelmezo.cleanmst.functions.functionad.view;

import app.event.bus.MainThreadEventListener;
import app.ads.events.load.HistoryStub;
import app.ad.model.AdModel;
import app.ad.page.AdPage;
import app.startup.util.AutoStartUtil;
import app.ui.base2.ViewWrapper;

import com.pelmezo.cleanmst.core.common.AnimatorObject;

import java.util.List;

public class FunctionAdPage extends ViewWrapper {

    public static final String TAG = "FunctionAdPage";

    public AdModel adController;
    public List<Runnable> pendingActions;
    public int pageIndex;
    public AdPage topAd;
    public AdPage bottomAd;
    public MainThreadEventListener<HistoryStub> adLoader;

    public class BackgroundAnimatorObj implements AnimatorObject{
        public FunctionAdPage page;

        public void setBackgroundColorAlpha(int alpha) {
            // Passes page.pageIndex and the alpha to AutoStartUtil.withAlpha and sets the result
            // as the background, so page must be assigned before any animator calls this.
            page.contentView.setBackgroundColor(AutoStartUtil.withAlpha(page.pageIndex, alpha));
        }
    }

}
