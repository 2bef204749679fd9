/*
 * Drives a full-screen page that holds one ad slot. The constructor registers the page and an
 * AdEntranceController on the event bus, sets up the title bar, and schedules a first show attempt
 * after 500 ms. Every attempt goes through tryShowAd, which posts a ShowAdTask to run one second
 * later on the content view. That task shows the slot's page only once, guarded by mHasAdShown.
 * The event handlers set flags (mHasAdFilled, mHasBigResultShown, mIsSkipAd) and retry the show,
 * and a back click posts CloseAdEvent.
 */
package app.ad.page;

import android.content.Context;
import android.view.ViewGroup;

import app.ads.fullpage.FullPageAdManager;
import app.ad.event.AdFilledEvent;
import app.ad.event.AdLoadTimeoutEvent;
import app.ad.event.AdShowEvent;
import app.ad.event.CloseAdEvent;
import app.ad.listener.AdCallback;
import app.ad.model.AdModel;
import app.ads.events.load.HistoryStub;
import app.ads.events.load.ReportStub;
import app.ad.manager.adapter.AdAdapter;
import app.ad.manager.event.AdCloseEvent;
import app.ui.base2.ViewWrapper;
import app.storage2.log.Logger;

import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;

public class FullScreenAdPage extends ViewWrapper implements CommonTitle.OnBackListener {

    public Context context;
    public FullPageAdManager adManager;
    public final AdEntranceController adEntrance;
    public ViewGroup adContentLayout;

    public AdCallback noopAdListener = new AdCallback() {};

    public CommonTitle titleBar;

	public int adType;
	public boolean isResultPage;
	public boolean mHasAdFilled;
	public boolean mHasBigResultShown;
	/**
	 * This field is static, so the value from the most recently constructed page is shared by all
	 * instances and read by the ReportStub handler.
	 */
	public static int funtionType;

    public boolean mHasAdShown;
    public boolean mIsSkipAd;
    public boolean mIsbInterstitial;

	public FullScreenAdPage(final Context context,
                            ViewGroup view,
                            AdModel adModel,
                            int funType, boolean isResPage) {
        this.context = context;
		setContentView(view);
		CleanApplication.eventBus.register(this);

		adManager = FullPageAdManager.getInstance();

		funtionType = funType;
        isResultPage = isResPage;

        adType = adModel.getType();
        AdAdapter.getInstance(this.context);


        // Uses entrance type 1 with the ad model's type as scene id, and is registered on the bus
        // so it receives BooleanValue results.
        adEntrance = new AdEntranceController(1, adType);
        CleanApplication.eventBus.register(adEntrance);


        adContentLayout = (ViewGroup) view.findViewById(R.id.ad_content_layout);
        titleBar = (CommonTitle) findViewById2(R.id.full_screen_title_layout);
        // The back sign stays hidden for 3 seconds; the delayed task below reveals it and only
        // then attaches this page as the back listener.
        titleBar.hidePanel();
        titleBar.setTitleName("");
        titleBar.setBackSignVisibility(false);

        titleBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleBar.setBackSignVisibility(true);
                titleBar.showBackSignAnimated();
                titleBar.setOnBackListener(FullScreenAdPage.this);
            }
        }, 3000);

		CleanApplication.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Result pages, skipped ads and pages already shown never start a show attempt
				// here.
				if (!isResultPage && !mIsSkipAd && !mHasAdShown) {
					// While mIsbInterstitial is false, the ad manager's listener is replaced with
					// the no-op callback.
					if (!mIsbInterstitial) {
						Logger.log("FullScreenAdPage", "isbInterstitial");
						adManager.listener = noopAdListener;
                        mIsbInterstitial = false;
					}

					tryShowAd();
				}
			}
		}, 500L);
	}

	@Override
	public void onBackClicked() {
		CloseAdEvent e = new CloseAdEvent();
		CleanApplication.eventBus.post(e);
	}

	public final void tryShowAd() {
		Logger.log("FullScreenAdPage", "mHasAdFilled:" + mHasAdFilled
                + " mHasBigResultShown:" + mHasBigResultShown);

		// Each call queues another task, so several events can queue several tasks; only the first
		// one to run shows a page, because ShowAdTask checks mHasAdShown.
		contentView.postDelayed(new ShowAdTask(this), 1000L);
	}

	/**
	 * Logs a load-fail message, but like the timeout handler it marks the ad filled and retries.
	 */
	public void onEventMainThread(AdCloseEvent event) {
		Logger.log("BCleanAdAdapter", "fULLsCREEN_OnLoadAdFailEvent");
		mHasAdFilled = true;
		tryShowAd();
	}

	public void onEventMainThread(ReportStub stub) {

        // Only when the latest function type is 0 does a ReportStub mark the ad skipped, which
        // blocks the delayed attempts from the constructor and the HistoryStub handler but not
        // direct tryShowAd calls.
        if(funtionType == 0)
			mIsSkipAd = true;
	}

	public void onEventMainThread(HistoryStub stub) {
		mHasAdFilled = true;
		// Same guarded delayed attempt as the one in the constructor.
		CleanApplication.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (!isResultPage && !mIsSkipAd && !mHasAdShown) {
					if (!mIsbInterstitial) {
						Logger.log("FullScreenAdPage", "isbInterstitial");
						adManager.listener = noopAdListener;
                        mIsbInterstitial = false;
					}

					tryShowAd();
				}
			}
		}, 500L);
	}

    public void onEventMainThread(AdShowEvent event) {
		// Only obtains the adapter instance; no flags change.
		AdAdapter.getInstance(this.context);
	}

    public void onEventMainThread(AdFilledEvent event) {
        mHasBigResultShown = true;
        tryShowAd();
    }

	public void onEventMainThread(AdLoadTimeoutEvent event) {
		Logger.log("BCleanAdAdapter", "fULLsCREEN_OnLoadAdTimeoutEvent");
		mHasAdFilled = true;
		tryShowAd();
	}
}
