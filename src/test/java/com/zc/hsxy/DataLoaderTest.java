/*
 * Drives DataLoader against the test server through call, which waits for the listener's answer
 * and checks it came on the main thread; each test then checks one outcome: a JSONObject, a
 * refused call's Error, or an unreachable server's Error.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.model.DataLoader;
import com.model.TaskType;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

public class DataLoaderTest extends ServerTest {
    /**
     * JUnit builds a fresh instance per test, so this starts null and await can wait for it to be
     * set.
     */
    private Object result;
    private Thread answeredOn;

    private Object call(TaskType taskType, Map<String, Object> params) throws InterruptedException {
        // The singleton outlives a test, so it is given the application context again each time.
        DataLoader.getInstance().init(RuntimeEnvironment.getApplication());
        DataLoader.getInstance().startTaskForResult(taskType, params, (type, answer, isSuccess) -> {
            answeredOn = Thread.currentThread();
            result = answer;
        });
        // Blocks until the listener has stored an answer.
        await(() -> result != null);
        // The answer must have come through the main looper's Handler, not the worker thread.
        assertSame(Looper.getMainLooper().getThread(), answeredOn);
        return result;
    }

    @Test
    public void anAcceptedCallArrivesAsTheReplyOnTheMainThread() throws Exception {
        // The accepted path: the reply is cast to JSONObject and read directly.
        Object reply = call(TaskType.TaskOrMethod_ApiGetEnrol, DataLoader.getInstance().getEnrolGetEnrolParams("2026003", "111111"));
        assertEquals(0, ((JSONObject) reply).getInt("isHaveFC"));
    }

    @Test
    public void aRefusalArrivesAsAnErrorWithTheServersMessage() throws Exception {
        // A non-200 reply must arrive as an Error whose message is the server's own "message"
        // field.
        Object reply = call(TaskType.TaskOrMethod_ApiImageUploadPhoto, Collections.<String, Object>singletonMap("imgStr", "不是图片"));
        assertEquals("图片无法解析，请重新上传", ((Error) reply).getMessage());
    }

    @Test
    public void anUnreachableServerArrivesAsAnError() throws Exception {
        // Stopping the server makes the connection fail, so post throws IOException and the answer
        // is the server_unreachable text.
        server.stop();
        Object reply = call(TaskType.TaskOrMethod_ApiGetEnrol, DataLoader.getInstance().getEnrolGetEnrolParams("2026003", "111111"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_unreachable), ((Error) reply).getMessage());
    }
}
