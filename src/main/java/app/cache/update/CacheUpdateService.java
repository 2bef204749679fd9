package app.cache.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.clean.scan.DeviceInfoRequest;
import app.config.AppConfig;
import app.database.AesBatchDatabase;
import app.startup.util.AutoStartUtil;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.pelmezo.cleanmst.CleanApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the cache path table up to date: once the stores are loaded (CacheInitHandler) and the
 * privacy agreement is given (AgreementAcceptedHandler), CacheSyncTask asks the server for the
 * paths of the installed apps; CacheDataUpdateTask writes the answer.
 */
public class CacheUpdateService {
    private static CacheUpdateService instance;

    public final Context context;
    public AesBatchDatabase database;
    public boolean agreementAccepted;
    public boolean initialized;
    /** The saved version code of the cache data, sent with each request. */
    public String savedData;
    /** Base time of the last request; delay records are stored relative to it. */
    public long timePoint;
    public boolean firstInstall = true;
    public boolean firstRun = true;
    /** Message 0 asks for the cache paths again, a minute after the first app install. */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                requestCachePath();
            }
        }
    };

    private RequestQueue queue;

    private CacheUpdateService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CacheUpdateService getInstance(Context context) {
        if (instance == null) {
            instance = new CacheUpdateService(context);
        }
        return instance;
    }

    public static void start(Context context) {
        CacheUpdateService service = getInstance(context);
        service.agreementAccepted = AutoStartUtil.isPrivacyAgreed();
        if (!service.agreementAccepted) {
            CleanApplication.eventBus.register(new AgreementAcceptedHandler(service));
        }
        CleanApplication.eventBus.register(new CacheInitHandler(service));
        CleanApplication.eventBus.register(new FirstInstallHandler(service));
    }

    public String loadSavedData() {
        String code = "1";
        Cursor cursor = database.queryRows("store_table", new String[]{"value"}, "key = 'cacheCode'", null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                code = cursor.getString(0);
            }
            cursor.close();
        }
        return code;
    }

    /** Sends the installed packages with the version of the paths held for each. */
    public void requestCachePath() {
        if (!initialized) {
            return;
        }
        final JSONObject body = new JSONObject();
        try {
            body.put("pheadV5", DeviceInfoRequest.buildDeviceInfo());
            JSONObject versions = new JSONObject();
            for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
                versions.put(app.packageName, database.getCacheVersion(app.packageName));
            }
            body.put("pkgs", versions);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        timePoint = System.currentTimeMillis();
        Request<byte[]> request = new DeviceInfoRequest("cache", Request.Method.POST,
                AppConfig.baseUrl + "cache?code=" + savedData,
                new CachePathResponseListener(this), new CacheRequestErrorListener(this)) {
            @Override
            public byte[] getBody() {
                return body.toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        queue.add(request);
    }

    /** The response body as text, or null when it cannot be read. */
    public String readResponse(InputStream input) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
