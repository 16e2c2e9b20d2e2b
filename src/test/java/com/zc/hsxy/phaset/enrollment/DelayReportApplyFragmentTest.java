package com.zc.hsxy.phaset.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.zc.hsxy.R;
import com.zc.hsxy.ServerTest;
import com.zc.hsxy.phaset.enrollment.activity.NewComersApplyforDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class DelayReportApplyFragmentTest extends ServerTest {
    private NewComersApplyforDetailsActivity activity;

    private String commit() {
        return tap(activity.findViewById(R.id.btn_commit));
    }

    @Test
    public void checksTheFieldsInOrderThenSavesAndShowsTheDetails() throws Exception {
        activity = start(NewComersApplyforDetailsActivity.class, "title", "延期报到", "introduce", "<p>延期报到须知</p>");
        assertEquals("<p>延期报到须知</p>", html(activity.findViewById(R.id.webView)));
        assertEquals(activity.getString(R.string.delay_time_not_null), commit());
        fill(activity, R.id.et_delay_time, "2026-09-15");
        assertEquals(activity.getString(R.string.phone_can_not_null), commit());
        fill(activity, R.id.et_phone, "12345");
        assertEquals(activity.getString(R.string.please_input_corrent_phone), commit());
        fill(activity, R.id.et_phone, "13800138000");
        assertEquals(activity.getString(R.string.delay_reason_can_not_null), commit());
        assertNull(ShadowDialog.getLatestDialog());

        fill(activity, R.id.et_info, "火车票改签");
        assertNull(commit());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(server.applications.isEmpty());

        commit();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(() -> activity.getString(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> saved = server.applications.get(0);
        assertEquals("2", saved.get("type"));
        assertEquals("2026-09-15", saved.get("delayTime"));
        assertEquals("13800138000", saved.get("contactPhone"));
        assertEquals("火车票改签", saved.get("delayReason"));
        await(() -> activity.findViewById(R.id.btn_commit) == null);
        assertEquals("联系电话：13800138000\n申请原因：火车票改签\n延期时间：2026-09-15\n",
                texts(activity.findViewById(R.id.fl_content)));
        assertEquals("<p>延期报到须知</p>", html(activity.findViewById(R.id.webView)));
    }

    @Test
    public void aRefusedSaveToastsTheServersMessageAndKeepsTheForm() throws Exception {
        activity = start(NewComersApplyforDetailsActivity.class, "title", "延期报到", "introduce", "<p>延期报到须知</p>");
        fill(activity, R.id.et_delay_time, "下周一");
        fill(activity, R.id.et_phone, "13800138000");
        fill(activity, R.id.et_info, "火车票改签");
        commit();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("延期时间格式应为 2026-09-01", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.findViewById(R.id.btn_commit));
        assertTrue(server.applications.isEmpty());
    }
}
