/*
 * Exercises MyAccountChangeActivity against the test server: open starts it with a type, a hint
 * and a content extra, and signIn stores a profile first. The tests cover a successful
 * self-introduction change, the nickname box's length cut and space removal, an unreachable
 * server, and a screen opened without a signed-in user.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TreeMap;

public class MyAccountChangeActivityTest extends ServerTest {
    /**
     * Four profile fields whose values are compared as a whole after a change, so only the edited
     * field may differ.
     */
    private static final String PROFILE = "{\"nickName\":\"小明\",\"selfIntroduction\":\"喜欢读书\",\"speciality\":\"计算机\",\"declaration\":\"好好学习\"}";

    /**
     * Every test starts the screen through a full setup, so its layout and views exist before the
     * asserts.
     */
    private MyAccountChangeActivity open(int type, String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAccountChangeActivity.class)
                .putExtra("type", type).putExtra("hint", "请输入").putExtra("content", content);
        return Robolectric.buildActivity(MyAccountChangeActivity.class, intent).setup().get();
    }

    @Test
    public void sendsTheChangedSelfIntroduction() throws Exception {
        signIn(PROFILE);
        // The content extra differs from the profile on purpose: the box must start from the
        // profile's selfIntroduction.
        MyAccountChangeActivity activity = open(1, "Likes Running");
        EditText box = activity.findViewById(R.id.edittext);
        TextView confirm = activity.findViewById(R.id.textview_right_text);
        assertEquals("喜欢读书", box.getText().toString());
        // The confirm button must stay disabled for empty text and for "likes running", and enable
        // only for "喜欢跑步".
        box.setText("");
        assertFalse(confirm.isEnabled());
        box.setText("likes running");
        assertFalse(confirm.isEnabled());
        box.setText("喜欢跑步");
        assertTrue(confirm.isEnabled());

        confirm.performClick();
        // Waits until the background call has answered and the screen has finished itself.
        await(activity::isFinishing);
        // Copying into a TreeMap sorts the keys, so the expected string does not depend on the
        // server map's order.
        assertEquals("{declaration=好好学习, nickName=小明, selfIntroduction=喜欢跑步, speciality=计算机}",
                new TreeMap<>(server.profile).toString());
        assertEquals(activity.getString(R.string.myaccount_change_success), ShadowToast.getTextOfLatestToast());
        // A successful change hands RESULT_OK back to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void cutsALongNicknameAndKeepsSpacesOut() {
        signIn(PROFILE);
        MyAccountChangeActivity activity = open(0, "小明");
        EditText box = activity.findViewById(R.id.edittext);
        // Nine characters typed at once are cut to the first seven, and the cut shows the
        // nickname-max toast.
        box.setText("一二三四五六七八九");
        assertEquals("一二三四五六七", box.getText().toString());
        assertEquals(activity.getString(R.string.login_register_nickname_max), ShadowToast.getTextOfLatestToast());
        // Spaces are removed as they are typed, leaving "小红".
        box.setText("小 红");
        assertEquals("小红", box.getText().toString());
    }

    @Test
    public void anUnreachableServerIsToastedAndTheScreenStays() throws Exception {
        signIn(PROFILE);
        MyAccountChangeActivity activity = open(2, "计算机");
        ((EditText) activity.findViewById(R.id.edittext)).setText("数学");
        // Stopped after the screen is set up, so only the confirm call meets the dead server.
        server.stop();
        activity.findViewById(R.id.textview_right_text).performClick();
        await(() -> activity.getString(R.string.server_unreachable).equals(ShadowToast.getTextOfLatestToast()));
        // Runs the main looper a second on, so a delayed finish would show before the asserts.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
        // The result code stays at its RESULT_CANCELED default when nothing was saved.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutASignedInUserNothingIsSetUp() {
        // No signIn here, so no profile is stored.
        MyAccountChangeActivity activity = open(1, "喜欢读书");
        // Without a profile the confirm button is hidden and the box ignores the content extra,
        // staying empty.
        assertEquals(View.GONE, activity.findViewById(R.id.textview_right_text).getVisibility());
        assertEquals("", ((EditText) activity.findViewById(R.id.edittext)).getText().toString());
    }
}
