package com.pelmezo.cleanmst.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Pair;
import app.analytics.EventQueue;
import app.analytics.EventTracker;
import app.cache.PrefsHelper;
import app.cache.update.CacheUpdateService;
import app.common.DeviceUtil;
import app.track.state.UserType;
import app.track.state.UserTypeStore;
import app.util.AppUtils;
import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.PhoneHost;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.LocalServer;

/** The app's server calls from its start, against a server on this machine that the app's settings point at. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    private static LocalServer server;
    private static String root;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new LocalServer(0);
        // this class runs in its own JVM, and the app reads these settings once, when AppConfig loads
        root = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/";
        System.setProperty("cleanmst.base_url", root + "clean-thunder/");
        System.setProperty("cleanmst.event_host", root);
    }

    @AfterClass
    public static void stopServer() {
        server.http.stop(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(CleanApplication.handler.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startUpdatesTheCacheLibraryAndUploadsAttributionAndStats() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        PhoneHost.setUp(application);
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        shadowOf(application.getPackageManager()).installPackage(chat);
        PrefsHelper.getDefault().commitValue("key_agree_privacy", true);
        server.add("cache com.example.chat 3 /chat/cache 1 0 0 1");
        server.add("attribution " + AppUtils.getAndroidId() + " local_ads spring");

        AppUtils.initApplication(application);

        CacheUpdateService service = CacheUpdateService.getInstance(application);
        await(() -> service.database != null && service.database.getCacheVersion("com.example.chat") == 3);

        await(() -> UserTypeStore.getInstance().userType == UserType.Buy);
        assertEquals("spring", UserTypeStore.getInstance().campaign);

        EventQueue queue = EventTracker.instance.eventQueue;
        await(() -> !server.ecpm.isEmpty() && !server.events.isEmpty() && queue.pendingEvents.isEmpty()
                && queue.context.getSharedPreferences("track_logs_data", 0).getAll().isEmpty());

        // an upload the server refuses ends the sender; the batch waits for the network's next change
        DeviceUtil.uploadUrl = root + "refused";
        queue.pendingEvents.add(new Pair<>("refused", new JSONObject()));
        Thread sender = new Thread(queue);
        sender.start();
        sender.join(10_000);
        assertFalse(sender.isAlive());
        assertEquals(1, queue.pendingEvents.size());
    }
}
