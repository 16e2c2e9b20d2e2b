/*
 * Edits one profile text field of the current user, chosen by the "type" extra. onCreate fills the
 * EditText from DataLoader's user info and sets a length filter; a TextWatcher enables the confirm
 * button only when the text is non-empty and differs from the "content" extra. onRightBtnClick
 * shows a dialog and starts a UserSetProfile task. taskFinished closes the dialog, shows the error
 * or a success toast, and returns RESULT_OK after a short delay.
 */
package com.zc.hsxy;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.model.DataLoader;
import com.model.TaskType;
import com.zc.hsxy.phaset.deals.Utils;
import com.zc.hsxy.phaset_unlinkage.MaxTextLengthFilter;

import java.util.HashMap;

import org.json.JSONObject;

public class MyAccountChangeActivity extends BaseActivity {
	String mLastContent;
	/**
	 * Field selector used by both onCreate and onRightBtnClick: 0 nickname, 1 self introduction, 2
	 * speciality, 3 declaration; any other value fills nothing and sends an empty map.
	 */
	int mChangeType=0;
	


	JSONObject mUserInfoObj;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_usermsg);

		setTitleText(R.string.myaccount_change_title);

		mUserInfoObj = DataLoader.getInstance().getUserInfoObj();
		// Without loaded user info the screen keeps its layout, but the confirm button and text
		// listener are never set up.
		if (mUserInfoObj == null)
			return;
		
		mChangeType = getIntent().getIntExtra("type", 0);
		
		switch (mChangeType) {
		case 0:  //名字
			mLastContent = mUserInfoObj.optString("nickName");
			((EditText)findViewById(R.id.edittext)).setFilters(new InputFilter[]{new MaxTextLengthFilter(this, R.string.login_register_nickname_max, 7)});
			Utils.editFilterSpace(findViewById(R.id.edittext));
			break;
		case 1: //自我介绍
			mLastContent = mUserInfoObj.optString("selfIntroduction");
			((EditText)findViewById(R.id.edittext)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
			break;
		case 2:  //个人专业
			mLastContent = mUserInfoObj.optString("speciality");
			((EditText)findViewById(R.id.edittext)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
			break;
		case 3: //个人申明
			mLastContent = mUserInfoObj.optString("declaration");
			((EditText)findViewById(R.id.edittext)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
			break;
		default:
			break;
		}
		((EditText)findViewById(R.id.edittext)).setText(mLastContent);
		((EditText)findViewById(R.id.edittext)).setHint(getIntent().getStringExtra("hint"));
		// The value read from user info only prefills the box; from here on the comparison
		// baseline is the caller's "content" extra. If that extra is absent, mLastContent is null,
		// equalsIgnoreCase(null) is false, and any non-empty text enables the button.
		mLastContent = getIntent().getStringExtra("content");
		
		findViewById(R.id.textview_right_text).setVisibility(View.VISIBLE);
		//首次进来后，就点不了按钮。
		findViewById(R.id.textview_right_text).setEnabled(false);
		((TextView)findViewById(R.id.textview_right_text)).setText(getResources().getString(R.string.confirm));
		((TextView)findViewById(R.id.textview_right_text)).setTextColor(Color.parseColor("#999999"));
		((EditText)findViewById(R.id.edittext)).addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String inputString = ((EditText)findViewById(R.id.edittext)).getText().toString();
				if(com.util.Utils.isTextEmpty(inputString)){
					findViewById(R.id.textview_right_text).setEnabled(false);
					((TextView)findViewById(R.id.textview_right_text)).setTextColor(Color.parseColor("#999999"));
				}else {
					// Case-insensitive, so changing only letter case (e.g. "tom" to "Tom") keeps
					// the button disabled.
					if(inputString.equalsIgnoreCase(mLastContent)){
						findViewById(R.id.textview_right_text).setEnabled(false);
						((TextView)findViewById(R.id.textview_right_text)).setTextColor(Color.parseColor("#999999"));
					}else {
						findViewById(R.id.textview_right_text).setEnabled(true);
						((TextView)findViewById(R.id.textview_right_text)).setTextColor(getResources().getColor(R.color.color_main_tone));
					}
					
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}

	/**
	 * Only reachable once the TextWatcher has enabled the button, so the edited text is non-empty
	 * and changed.
	 */
	public void onRightBtnClick(View v) {

		showDialogCustom(1001);
		
		HashMap<String, Object> maps = new HashMap<String, Object>();
		
		switch (mChangeType) {
		case 0://名字
			maps.put("nickName", ((EditText)findViewById(R.id.edittext)).getText().toString());
			break;
		case 1://自我介绍
			// For types 1 to 3 the request carries all four profile fields, copying the unchanged
			// ones from mUserInfoObj and replacing only the edited one; type 0 sends nickName
			// alone.
			maps.put("nickName",mUserInfoObj.optString("nickName"));
			maps.put("speciality", mUserInfoObj.optString("speciality"));
			maps.put("declaration",mUserInfoObj.optString("declaration"));
			maps.put("selfIntroduction", ((EditText)findViewById(R.id.edittext)).getText().toString());
			break;
		case 2://个人专业
			maps.put("nickName",mUserInfoObj.optString("nickName"));
			maps.put("declaration",mUserInfoObj.optString("declaration"));
			maps.put("selfIntroduction",mUserInfoObj.optString("selfIntroduction"));
			maps.put("speciality", ((EditText)findViewById(R.id.edittext)).getText().toString());
			break;
		case 3: //个人申明
			maps.put("nickName",mUserInfoObj.optString("nickName"));
			maps.put("speciality", mUserInfoObj.optString("speciality"));
			maps.put("selfIntroduction",mUserInfoObj.optString("selfIntroduction"));
			maps.put("declaration", ((EditText)findViewById(R.id.edittext)).getText().toString());
			break;
		default:
			break;
		}
		// The result arrives asynchronously in taskFinished, which removes the dialog opened by
		// showDialogCustom(1001).
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSetProfile, maps, this);
		
	}

	@Override
	public void taskFinished(TaskType taskType, Object obj, boolean isSuccess) {
		super.taskFinished(taskType, obj, isSuccess);
		
		removeDialogCustom();
		// A null result returns after the dialog is removed, with no toast and no activity result.
		if (obj == null) {
			return;
		}
		if(obj instanceof Error){
			Toast.makeText(this, ((Error)obj).getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		switch (taskType) {
		case TaskOrMethod_UserSetProfile:
			Toast.makeText(this, R.string.myaccount_change_success, Toast.LENGTH_SHORT).show();
			Handler handler = new Handler();
			// The 500 ms delay lets the success toast appear before the result is set and the
			// screen closes.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					setResult(RESULT_OK);
					finish();
				}
			}, 500);
			
			break;

		default:
			break;
		}
	}
}
