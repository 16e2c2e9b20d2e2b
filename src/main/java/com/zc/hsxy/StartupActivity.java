/*
 * Only shows the startup layout; it does not finish itself or start another screen.
 */
package com.zc.hsxy;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher screen.
 */
public class StartupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
    }
}
