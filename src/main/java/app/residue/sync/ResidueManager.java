/*
 * Fetches residue-cleaning data from the server and hands each reply on for storage.
 * requestResidueData reads the stored residueCode and the md5 of every batch already held locally,
 * then posts them as JSON that is gzip-compressed and then AES/CBC-encrypted. It decrypts and
 * un-gzips the reply, keeps its first text line, and hands that line to ResidueSyncTask on the
 * application handler; that task may call requestResidueData again. The singleton, its lazily
 * created Volley queue and the shared EncryptionHelper instance are reused across calls. The
 * static emptyBatchRequests counter caps retries: getInstance resets it, and once it reaches 2 no
 * further request is sent.
 */
package app.residue.sync;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import app.config.AppConfig;
import app.database.AesBatchDatabase;
import app.database.EncryptionHelper;
import app.clean.scan.DeviceInfoRequest;
import app.cache.model.BatchInfo;
import app.startup.util.AutoStartUtil;
import app.storage2.log.Logger;
import app.util.StringUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pelmezo.cleanmst.CleanApplication;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class ResidueManager {
    /**
     * Counts requests sent while no batches were stored, plus timeouts; requestResidueData sends
     * nothing once this reaches 2.
     */
    public static int emptyBatchRequests;
    public static ResidueManager instance;
    // AES key and IV for the request and response payloads (placeholder values)
    public static byte[] aesKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * gzipEncrypt and the response listener both read these static arrays, so requests and replies
     * use the same key and IV; the constructor passes both to AesBatchDatabase.reverseKey before
     * any request can be built.
     */
    public static byte[] aesIv = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public Context context;
    /**
     * Shared EncryptionHelper used for the residueCode lookup and the batch list here, and for all
     * writes in ResidueSyncTask.
     */
    public EncryptionHelper dbHelper;
    public RequestQueue requestQueue;
    /**
     * Set to true by ResidueSyncTask only after a reply that does not ask for another request.
     */
    public boolean residueSynced = false;

    /**
     * Keeps the application context rather than the caller's, so the long-lived singleton does not
     * hold on to an Activity; it creates EncryptionHelper.instance only if none exists yet and
     * then shares it.
     */
    public ResidueManager(Context context) {
        this.context = context.getApplicationContext();
        AesBatchDatabase.reverseKey(aesKey, aesIv);
        Context appContext = this.context;
        if (EncryptionHelper.instance == null) {
            EncryptionHelper.instance = new EncryptionHelper(appContext);
        }
        this.dbHelper = EncryptionHelper.instance;
    }

    /**
     * The context argument matters only on the first call, when the instance is created. Every
     * call resets emptyBatchRequests to 0, giving the caller a fresh retry budget.
     */
    public static synchronized ResidueManager getInstance(Context context) {
        ResidueManager residueManager;
        synchronized (ResidueManager.class) {
            if (instance == null) {
                instance = new ResidueManager(context);
            }
            emptyBatchRequests = 0;
            residueManager = instance;
        }
        return residueManager;
    }

    /**
     * Returns with no request when dbHelper is null, and only logs a message when the stored code
     * is "-1" or emptyBatchRequests has reached 2. Otherwise it queues one asynchronous request
     * and returns before the reply arrives.
     */
    public void requestResidueData() {
        String message;
        if (this.dbHelper == null) {
            return;
        }
        Cursor query = this.dbHelper.helper.queryRows("store_table", new String[]{"value"}, "key = 'residueCode'", null, null);
        // Used when store_table has no residueCode row, the query returns null, or reading the row
        // throws; the cursor is closed in every case.
        String residueCode = "1";
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    residueCode = query.getString(query.getColumnIndex("value"));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                query.close();
            }
        }
        if (residueCode.equals("-1")) {
            message = "服务器残留接口已废弃,不再更新。";
        } else if (emptyBatchRequests >= 2) {
            message = "getBatchs error to stop";
        } else {
            // The residue path is on the host of the app's server root.
            final String url = URI.create(AppConfig.baseUrl).resolve(StringUtils.concat("/bestcleaner/api/v6/i3?code=", residueCode)).toString();
            final JSONObject requestJson = new JSONObject();
            try {
                requestJson.put("pheadV5", DeviceInfoRequest.buildDeviceInfo());
                requestJson.put("clientVersion", AutoStartUtil.getVersionCode(this.context));
                // Maps each stored batchId, written as a string key, to that batch's md5.
                JSONObject md5s = new JSONObject();
                ArrayList batches = (ArrayList) this.dbHelper.loadResidueBatches();
                // With no stored batches, a single fixed entry under key "0" is sent instead and
                // the counter rises. From a fresh getInstance, at most two such requests go out
                // before the method stops.
                if (!batches.isEmpty()) {
                    Iterator batchIterator = batches.iterator();
                    while (batchIterator.hasNext()) {
                        BatchInfo batchInfo = (BatchInfo) batchIterator.next();
                        md5s.put(String.valueOf(batchInfo.batchId), batchInfo.md5);
                    }
                } else {
                    Logger.log("Admin1", "lang data is empty now " + emptyBatchRequests);
                    md5s.put("0", "a46a1b59d3c4f8157de56d55bd0ed2f5");
                    emptyBatchRequests++;
                }
                requestJson.put("md5s", md5s);
                if (this.requestQueue == null) {
                    this.requestQueue = Volley.newRequestQueue(this.context);
                }
                RequestQueue queue = this.requestQueue;
                // The request is tagged "i3" and sent as a POST, and its listener receives the raw
                // response bytes.
                Request request = new DeviceInfoRequest("i3", Request.Method.POST, url, new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        // Undoes gzipEncrypt in reverse order: AES/CBC/PKCS5 decryption, then
                        // gunzip, then text in the platform default charset. Only the first line
                        // is read. Any failure leaves line null, and the reply is then dropped
                        // after the log line.
                        InputStream byteArrayInputStream = new ByteArrayInputStream(response);
                        SecretKeySpec secretKeySpec = new SecretKeySpec(ResidueManager.aesKey, "AES");
                        IvParameterSpec ivParameterSpec = new IvParameterSpec(ResidueManager.aesIv);
                        String line = null;
                        BufferedReader bufferedReader = null;
                        try {
                            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
                            bufferedReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(new CipherInputStream(byteArrayInputStream, cipher))));
                            line = bufferedReader.readLine();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                byteArrayInputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Null when the cipher or gzip setup failed; closing the reader also
                            // closes the streams it wraps.
                            if (bufferedReader != null) {
                                try {
                                    bufferedReader.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        Logger.log("Admin1", "residue response: ");
                        if (line != null) {
                            // Parsing and the database writes run as a ResidueSyncTask posted to
                            // CleanApplication.handler, not inside this callback.
                            CleanApplication.handler.post(new ResidueSyncTask(ResidueManager.this, line));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Error bodies from the server are only logged. Only a timeout with no
                        // response raises the counter and retries at once. Example: from 0, two
                        // timeouts raise it to 2, and the third call only logs the stop message.
                        NetworkResponse networkResponse = volleyError.networkResponse;
                        if (networkResponse != null) {
                            StringUtils.appendAndLog(StringUtils.newBuilder("network error: "), new String(networkResponse.data), "Admin1");
                        }
                        if (networkResponse == null && volleyError.getClass().equals(TimeoutError.class)) {
                            ResidueManager.emptyBatchRequests++;
                            ResidueManager.this.requestResidueData();
                            Logger.log("Admin1", "request timeout!");
                        }
                    }
                }) {
                    @Override
                    public byte[] getBody() {
                        byte[] encrypted = null;
                        try {
                            // The request JSON, encoded as UTF-8, is gzipped and then encrypted;
                            // on any exception null is returned as the body.
                            encrypted = ResidueManager.gzipEncrypt(ResidueManager.this, requestJson.toString().getBytes("UTF-8"));
                            return encrypted;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            return encrypted;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return encrypted;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return encrypted;
                        }
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("Charset", "UTF-8");
                        hashMap.put("Content-Encoding", "gaip");
                        hashMap.put("Accept-Encoding", "gaip");
                        return hashMap;
                    }
                };
                // Initial timeout of 2500 ms with one retry. With multiplier 1.0 the retry waits
                // 2500 + 2500 × 1.0 = 5000 ms, so a TimeoutError reaches the error listener only
                // after both attempts fail.
                request.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1.0f));
                queue.add(request);
                return;
            } catch (JSONException e) {
                // A JSON failure abandons the request without queuing anything or logging the stop
                // message.
                e.printStackTrace();
                return;
            }
        }
        // Reached only in the two stop cases, the "-1" code or the exhausted counter.
        Logger.log("Admin1", message);
    }

    /**
     * Compresses before encrypting, and the receiver undoes the steps in the reverse order;
     * manager is only null-checked. Closing the gzip stream writes the gzip trailer and closes the
     * CipherOutputStream, which writes the final padded block. Reading the byte array before close
     * would miss both.
     */
    public static byte[] gzipEncrypt(ResidueManager manager, byte[] data) throws IOException {
        Objects.requireNonNull(manager);
        SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(aesIv);
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(byteArrayOutputStream, cipher);
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(cipherOutputStream);
        gzipOutputStream.write(data);
        gzipOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }
}
