/*
 * Checks what MiPushActivity does with a push message: onMessage stores the body and the offline
 * flag in the default SharedPreferences, then opens StartupActivity and finishes, with or without
 * a body. A last test checks that StartupActivity does not finish itself.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiPushActivityTest {

    /**
     * Shared steps: build the activity, deliver the message, and check that StartupActivity was
     * started and this screen is finishing.
     */
    private MiPushActivity tap(Intent message) {
        MiPushActivity activity = Robolectric.buildActivity(MiPushActivity.class).setup().get();
        activity.onMessage(message);
        assertEquals(StartupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void storesTheBodyAsAnOfflinePushAndOpensStartup() {
        // The default SharedPreferences read here are the same store SharedPreferenceHandler
        // writes push_msg and is_offline_push into.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(tap(new Intent().putExtra("body", "{\"title\":\"报到提醒\"}")));
        assertEquals("{\"title\":\"报到提醒\"}", preferences.getString("push_msg", null));
        assertTrue(preferences.getBoolean("is_offline_push", false));
    }

    @Test
    public void withoutABodyStoresNothingAndStillOpensStartup() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(tap(new Intent()));
        // Without a body neither key may exist at all, not even with an empty value.
        assertFalse(preferences.contains("push_msg"));
        assertFalse(preferences.contains("is_offline_push"));
    }

    @Test
    public void startupStarts() {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // The startup screen stays open after setup.
        assertFalse(activity.isFinishing());
    }
}
