/*
 * Handles a tapped push notification. onMessage saves the "body" extra and an offline-push flag
 * through SharedPreferenceHandler when the body is non-empty, then starts StartupActivity and
 * closes itself.
 */
package com.zc.hsxy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.model.SharedPreferenceHandler;
import com.umeng.message.UmengNotifyClickActivity;

public class MiPushActivity extends UmengNotifyClickActivity {
	private static String TAG = MiPushActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mi_push);
	}

	@Override
	public void onMessage(Intent intent) {
		super.onMessage(intent);
		// 获取推送的内容
		String body = intent.getStringExtra("body");
		Log.i(TAG, String.valueOf(body));
		if (!TextUtils.isEmpty(body)) {
			try {
				SharedPreferenceHandler.savePushMsg(this, body);
				SharedPreferenceHandler.saveIsOffLinePush(this, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This still runs when the body is empty or saving threw, so a tap always launches the
		// app.
		startActivity(new Intent(this, StartupActivity.class));
		finish();
	}
}
