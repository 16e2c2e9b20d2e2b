/*
 * Collects a delay time, a mobile number and a reason, asks for confirmation in a dialog, then
 * sends them as one save task through the shared DataLoader. onCreateView inflates the layout,
 * binds the views, renders the HTML introduction from the arguments and wires the submit button.
 * The dialog calls back confirmClick, which starts the task, and taskFinished receives its
 * outcome. On success the trimmed field values and the introduction are handed to the host
 * activity, which the cast requires to be a NewComersApplyforDetailsActivity.
 */
package com.zc.hsxy.phaset.enrollment.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.layout.CustomWebView;
import com.model.DataLoader;
import com.model.TaskType;
import com.util.Utils;
import com.zc.hsxy.BaseFragment;
import com.zc.hsxy.R;
import com.zc.hsxy.phaset.enrollment.activity.NewComersApplyforDetailsActivity;
import com.zc.hsxy.phaset.widget.ApplySubmitDialog;

public class DelayReportApplyFragment extends BaseFragment implements ApplySubmitDialog.ConfirmCallback {
    private View mView;
    private Context mContext;
    private EditText mEtTime;
    private EditText mEtPhone;
    private EditText mEtInfo;
    private CustomWebView mCustomWebView;
    private Button mBtnCommit;
    /**
     * HTML text from the "introduce" argument; stays null when that argument is absent, and is
     * passed on to the host activity after a successful save.
     */
    private String mIntroduce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.fragment_delay_report_apply, container, false);
        // initView must run before initData and setWidgetListener, since both use the views it
        // looks up.
        initView();
        initData();
        setWidgetListener();
        return mView;
    }

    private void initView() {
        mEtTime = mView.findViewById(R.id.et_delay_time);
        mEtPhone = mView.findViewById(R.id.et_phone);
        mEtInfo = mView.findViewById(R.id.et_info);
        mCustomWebView = mView.findViewById(R.id.webView);
        mBtnCommit = mView.findViewById(R.id.btn_commit);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null
                && bundle.containsKey("introduce")) {
            mIntroduce = bundle.getString("introduce");
            mCustomWebView.loadUrlHtml(mContext, mIntroduce);
        }
    }

    private void setWidgetListener() {
        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in field order and stop at the first failure with a toast: empty
                // time, empty phone, a phone that Utils.isMobileNO rejects, then an empty reason.
                // Values are trimmed, so input of only spaces counts as empty.
                if (TextUtils.isEmpty(mEtTime.getText().toString().trim())) {
                    Toast.makeText(mContext, getString(R.string.delay_time_not_null), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    String phone = mEtPhone.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        Toast.makeText(mContext, R.string.phone_can_not_null, Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        if (Utils.isMobileNO(phone)) {
                            if (TextUtils.isEmpty(mEtInfo.getText().toString().trim())) {
                                Toast.makeText(mContext, R.string.delay_reason_can_not_null, Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                // The dialog is shown only when every check passes; it calls
                                // confirmClick on this fragment, so nothing is sent until the user
                                // confirms.
                                ApplySubmitDialog dialog = new ApplySubmitDialog(mContext, getString(R.string.whether_confirm_submit), getString(R.string.confirm), getString(R.string.cancel), DelayReportApplyFragment.this);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                dialog.show();
                            }
                        } else {
                            Toast.makeText(mContext, R.string.please_input_corrent_phone, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        // An Exception or Error arrives as the result object itself; either one closes the
        // progress dialog and shows its message, whatever the task type.
        if (result instanceof Exception) {
            removeDialogCustom();
            Toast.makeText(mContext, ((Exception) result).getMessage(), Toast.LENGTH_SHORT).show();
        } else if (result instanceof Error) {
            removeDialogCustom();
            Toast.makeText(mContext, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            // On success only the save task is handled; other task types fall through with no
            // effect.
            switch (taskType) {
                case TaskOrMethod_GreenChannelSave:
                    removeDialogCustom();
                    Toast.makeText(mContext, R.string.submit_success, Toast.LENGTH_LONG).show();
                    // The fields are read again when the reply arrives, so the values passed on
                    // are what the inputs hold at that moment.
                    String contactPhone = mEtPhone.getText().toString().trim();
                    String delayReason = mEtInfo.getText().toString().trim();
                    String delayTime = mEtTime.getText().toString().trim();
                    ((NewComersApplyforDetailsActivity) getActivity()).replaceFragment(contactPhone, delayReason, delayTime, mIntroduce);
                    break;
            }
        }
    }

    @Override
    public void confirmClick() {
        // Builds the save parameters from the trimmed phone, reason and time plus the fixed value
        // 2; the reply comes back to taskFinished because this fragment is passed as the callback.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GreenChannelSave,
                DataLoader.getInstance().getGreenChannelSaveParams(mEtPhone.getText().toString().trim(), mEtInfo.getText().toString().trim(), 2, mEtTime.getText().toString().trim()), this);

    }
}
