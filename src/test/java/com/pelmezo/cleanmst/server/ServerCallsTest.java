package com.pelmezo.cleanmst.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import app.analytics.EventQueue;
import app.analytics.EventTracker;
import app.cache.PrefsHelper;
import app.cache.update.CacheUpdateService;
import app.config.AppConfig;
import app.track.state.UserType;
import app.track.state.UserTypeStore;
import app.util.AppUtils;
import com.pelmezo.cleanmst.CleanApplication;
import com.pelmezo.cleanmst.PhoneHost;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's server calls from its start, against a server on this machine that the app's settings point at. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    private static HttpServer server;
    private static final Map<String, String> answers = new HashMap<>();
    private static final Map<String, String> received = new ConcurrentHashMap<>();

    @BeforeClass
    public static void startServer() throws IOException {
        answers.put("/cache", "{\"code\":\"7\",\"trashData\":[{\"pkgName\":\"com.example.chat\",\"version\":3,\"trashs\":"
                + "[{\"path\":\"/chat/cache\",\"textId\":1,\"warn\":0,\"daysBefore\":0,\"type\":1}]}],"
                + "\"nonExist\":{\"delayRequest\":1,\"pkgNames\":[\"com.example.gone\"]},"
                + "\"filtered\":{\"pkgNames\":[]},\"updated\":{\"pkgNames\":[]}}");
        answers.put("/attribution", "{\"af_status\":\"Non-organic\",\"media_source\":\"local_ads\",\"campaign_name\":\"spring\"}");
        answers.put("/ecpm", "{\"code\":200}");
        answers.put("/event/v1", "{}");
        answers.put("/user/v1", "{}");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            received.put(path, exchange.getRequestURI().getRawQuery() + "\n" + new String(body, StandardCharsets.UTF_8));
            String answer = answers.get(path);
            byte[] out = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // this class runs in its own JVM, and the app reads these settings once, when AppConfig loads
        String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("cleanmst.base_url", root);
        System.setProperty("cleanmst.event_host", root);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(CleanApplication.handler.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(received.keySet()), done.getAsBoolean());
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

        AppUtils.initApplication(application);

        CacheUpdateService service = CacheUpdateService.getInstance(application);
        await(() -> service.database != null && service.database.getCacheVersion("com.example.chat") == 3);
        String request = received.get("/cache");
        assertTrue(request, request.startsWith("code=1\n") && request.contains("\"com.example.chat\":0"));

        await(() -> UserTypeStore.getInstance().userType == UserType.Buy);
        assertEquals("spring", UserTypeStore.getInstance().campaign);
        assertTrue(received.get("/attribution").startsWith("package_name=" + AppConfig.packageName + "&androidid="));

        EventQueue queue = EventTracker.instance.eventQueue;
        await(() -> received.containsKey("/ecpm") && received.containsKey("/event/v1") && queue.pendingEvents.isEmpty()
                && queue.context.getSharedPreferences("track_logs_data", 0).getAll().isEmpty());
    }
}
