/*
 * A process-wide singleton: callers must first call init with a Context, then startTaskForResult
 * queues each call on one background thread, post performs the form-encoded HTTP exchange, and the
 * outcome is posted to the main looper for the listener. The parameter helpers build the maps
 * those calls take, and getUserInfoObj reads the stored profile through the same Context.
 */
package com.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zc.hsxy.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts the app's calls to the college's server (the server_url setting) off the main thread and
 * hands each answer back on the main thread: the reply's JSONObject when the server accepts, an
 * Error carrying the message to show when it refuses or can't be reached.
 */
public class DataLoader {

    /**
     * Runs on the main thread; isSuccess is false exactly when result is an Error, otherwise
     * result is the reply's JSONObject.
     */
    public interface TaskListener {
        void taskFinished(TaskType taskType, Object result, boolean isSuccess);
    }

    /**
     * Created lazily under the class lock in getInstance, so every caller shares one executor and
     * one context.
     */
    private static DataLoader sInstance;
    /**
     * One worker thread runs the calls one at a time in the order they were started, so a slow
     * call delays every call queued after it.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Only the application context is kept, so no activity is held; it stays null until init runs,
     * and startTaskForResult and getUserInfoObj need it set.
     */
    private Context mContext;

    public static synchronized DataLoader getInstance() {
        if (sInstance == null) {
            sInstance = new DataLoader();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void startTaskForResult(final TaskType taskType, final Map<String, Object> params, final TaskListener listener) {
        // The path is the enum constant's name, e.g. server_url followed by
        // "TaskOrMethod_ApiGetEnrol".
        final String url = mContext.getString(R.string.server_url) + taskType.name();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = post(url, params);
                } catch (IOException | JSONException e) {
                    result = new Error(mContext.getString(R.string.server_unreachable), e);
                }
                // A final copy is needed for the inner Runnable to capture the outcome.
                final Object answer = result;
                // Posting to the main looper lets the listener touch views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.taskFinished(taskType, answer, !(answer instanceof Error));
                    }
                });
            }
        });
    }

    private static Object post(String url, Map<String, Object> params) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        // Builds the form body, for example {"id":"2026003","code":"111111"} becomes
        // id=2026003&code=111111, in the map's own iteration order.
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Null values are left out entirely, so getGreenChannelSaveParams2 sends no delayTime
            // pair.
            if (param.getValue() == null) {
                continue;
            }
            // The '&' goes only between pairs; an empty map sends an empty body.
            if (body.length() > 0) {
                body.append('&');
            }
            // Non-string values go through String.valueOf, so type 2 is sent as "2"; keys and
            // values are both URL-encoded as UTF-8.
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Enabling output makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        int status = connection.getResponseCode();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // A 200 reply is read from the normal stream; any other status is read from the error
        // stream, because the server puts its message there.
        try (InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream()) {
            // Copies the reply in 8 KB chunks before decoding, so a multi-byte character split
            // across chunks is not broken.
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
        }
        // The whole reply must be one JSON object; anything else throws JSONException, which run
        // turns into the unreachable Error.
        JSONObject answer = new JSONObject(reply.toString("UTF-8"));
        // A refusal becomes an Error carrying the reply's "message" field, or an empty message
        // when the field is absent.
        return status == HttpURLConnection.HTTP_OK ? answer : new Error(answer.optString("message"));
    }

    /** The signed-in user's profile, or null when no one has signed in. */
    public JSONObject getUserInfoObj() {
        // An absent or empty stored value and an unparsable one both give null.
        String userInfo = SharedPreferenceHandler.getUserInfo(mContext);
        if (TextUtils.isEmpty(userInfo)) {
            return null;
        }
        try {
            return new JSONObject(userInfo);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Parameters for TaskOrMethod_ApiGetEnrol.
     */
    public Map<String, Object> getEnrolGetEnrolParams(String id, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("code", code);
        return params;
    }

    /**
     * The delay-report variant of the green-channel save; type is sent as its decimal text.
     */
    public Map<String, Object> getGreenChannelSaveParams(String phone, String reason, int type, String delayTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("contactPhone", phone);
        params.put("delayReason", reason);
        params.put("type", type);
        params.put("delayTime", delayTime);
        return params;
    }

    public Map<String, Object> getGreenChannelSaveParams2(String phone, String reason, int type, String money, String imgIds) {
        // Reuses the shared fields with delayTime null, which post drops, then adds the amount and
        // the image ids.
        Map<String, Object> params = getGreenChannelSaveParams(phone, reason, type, null);
        params.put("applySlowCrossMoney", money);
        params.put("imgIds", imgIds);
        return params;
    }
}
