package com.pelmezo.cleanmst.functions.boot;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import app.boost.bootup.BootPopUpPresenter;
import com.pelmezo.cleanmst.main.notification.Started;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootReceiversTest {

    /** The boot broadcast reaches both manifest receivers, first before last: the boot interval is measured. */
    @Test
    public void bootCompletedRunsFirstThenLastReceiver() throws Exception {
        Application app = Started.app();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Started.idle(1);
        BootPopUpPresenter presenter = BootPopUpPresenter.getInstance();
        assertTrue(presenter.lastTime > 0);
        assertTrue(presenter.lastCheckTime >= presenter.lastTime);
    }
}
