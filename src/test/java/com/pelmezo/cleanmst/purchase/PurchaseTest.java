package com.pelmezo.cleanmst.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import app.billing.BillingManager;
import app.cache.PrefsHelper;
import app.core.CoreModule;
import app.purchase.subscribe.SubscribeFragment;
import app.util.AppUtils;
import c.g.a.ui.model.StartType;
import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.PhoneHost;
import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.ext.PurchaseActivity;
import com.pelmezo.cleanmst.functions.menu.activity.AboutActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private static void idle() {
        shadowOf(CleanApplication.handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidUserSeesTheOfferAndStaysUnpaid() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        PhoneHost.setUp(application);
        PrefsHelper.getDefault().commitValue("key_agree_privacy", true);
        AppUtils.initApplication(application);
        // the start screen loads the core module, whose subscription manager reads the bundled offer
        CoreModule.instance.getPurchaseHandler();
        idle();
        AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        PurchaseActivity.launch(host, StartType.Inner);
        Intent intent = shadowOf(application).getNextStartedActivity();
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        idle();
        assertFalse(purchase.isFinishing());
        SubscribeFragment offer = (SubscribeFragment) purchase.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        assertNotNull(offer);
        assertEquals("Continue", offer.nextButton.getText().toString());
        assertFalse(BillingManager.instance.isSubscribed());

        offer.nextButton.performClick();
        for (int i = 0; i < 400 && purchase.loadingDialog != null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(application.getString(R.string.sub_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(BillingManager.instance.isSubscribed());
        assertFalse(purchase.isFinishing());
    }
}
