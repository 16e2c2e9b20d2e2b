/*
 * Every screen built on this initialises DataLoader in onCreate, reaches the title TextView
 * through setTitleText, and shares one lazily created progress dialog; task answers arrive through
 * taskFinished, which subclasses override.
 */
package com.zc.hsxy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.model.DataLoader;
import com.model.TaskType;

/**
 * The app's screens: the title bar that their layouts include, the progress dialog, and the
 * answers of DataLoader's tasks.
 */
public class BaseActivity extends Activity implements DataLoader.TaskListener {
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done before any subclass code runs, so DataLoader has its context by the time a screen
        // starts a task.
        DataLoader.getInstance().init(this);
    }

    public void setTitleText(int resId) {
        setTitleText(getString(resId));
    }

    public void setTitleText(String title) {
        ((TextView) findViewById(R.id.textview_title)).setText(title);
    }

    /**
     * The id is not used; one dialog per activity is created on first use and shown again on later
     * calls.
     */
    public void showDialogCustom(int id) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.loading));
        }
        mProgressDialog.show();
    }

    /**
     * Does nothing if the dialog was never shown.
     */
    public void removeDialogCustom() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Empty by default; a screen overrides it to handle the calls it started with itself as
     * listener.
     */
    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
    }
}
