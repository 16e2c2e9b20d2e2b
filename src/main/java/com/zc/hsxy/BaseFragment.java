/*
 * Gives fragments the host activity and forwards the progress-dialog calls to it, so the host must
 * be a BaseActivity.
 */
package com.zc.hsxy;

import android.app.Activity;
import android.app.Fragment;

import com.model.DataLoader;
import com.model.TaskType;

/**
 * The app's fragments, each shown inside a BaseActivity.
 */
public class BaseFragment extends Fragment implements DataLoader.TaskListener {
    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so the dialog helpers can reach the host; it is null before attachment.
        mActivity = activity;
    }

    /**
     * The cast throws ClassCastException if the host is not a BaseActivity.
     */
    public void showDialogCustom() {
        ((BaseActivity) mActivity).showDialogCustom(0);
    }

    public void removeDialogCustom() {
        ((BaseActivity) mActivity).removeDialogCustom();
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
    }
}
