package com.pelmezo.cleanmst;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.ads.events.load.ProfileStub;
import app.cache.update.AgreementAcceptedHandler;
import app.cache.update.CacheUpdateService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanApplicationTest {

    /** The manifest's application, and its bus handing the agreement event to the app's handler on the main thread. */
    @Test
    public void applicationFromManifestDeliversTheAgreementOnTheMainThread() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CleanApplication);
        CacheUpdateService service = CacheUpdateService.getInstance(RuntimeEnvironment.getApplication());
        service.agreementAccepted = false;
        AgreementAcceptedHandler handler = new AgreementAcceptedHandler(service);
        CleanApplication.eventBus.register(handler);

        Thread poster = new Thread(() -> CleanApplication.eventBus.post(new ProfileStub()));
        poster.start();
        poster.join();
        assertFalse("delivered on the main thread only", service.agreementAccepted);

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.agreementAccepted);
        assertFalse("the handler takes the first agreement only", CleanApplication.eventBus.isRegistered(handler));
    }
}
