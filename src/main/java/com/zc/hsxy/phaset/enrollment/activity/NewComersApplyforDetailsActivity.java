/*
 * Shows one fragment at a time in fl_content: onCreate puts in the form from createForm with the
 * intent's introduce text, and replaceFragment later swaps in ApplyforDetailsFragment with the
 * submitted values as text lines. GreenChannelApplyActivity reuses this by overriding createForm
 * and passing bitmaps to showDetails.
 */
package com.zc.hsxy.phaset.enrollment.activity;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.R;
import com.zc.hsxy.phaset.enrollment.fragment.ApplyforDetailsFragment;
import com.zc.hsxy.phaset.enrollment.fragment.DelayReportApplyFragment;

import java.util.ArrayList;

/**
 * Holds the delay-report form, started with a "title" and the "introduce" HTML; once the form is
 * saved, the submitted details take its place.
 */
public class NewComersApplyforDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_details);
        // Both extras are read from the starting intent; a missing one gives null.
        setTitleText(getIntent().getStringExtra("title"));
        Bundle args = new Bundle();
        args.putString("introduce", getIntent().getStringExtra("introduce"));
        // createForm is the hook subclasses override to choose a different form.
        showFragment(createForm(), args);
    }

    /**
     * The default form is the delay report.
     */
    protected Fragment createForm() {
        return new DelayReportApplyFragment();
    }

    /**
     * Shows three lines in order: phone, reason, time; this form has no pictures.
     */
    public void replaceFragment(String contactPhone, String delayReason, String delayTime, String introduce) {
        showDetails(introduce, null, getString(R.string.submitted_phone, contactPhone),
                getString(R.string.submitted_reason, delayReason), getString(R.string.submitted_time, delayTime));
    }

    /**
     * The lines appear in the order given; bitmaps may be null, and the details fragment then
     * shows no pictures.
     */
    protected void showDetails(String introduce, ArrayList<Bitmap> bitmaps, String... lines) {
        Bundle args = new Bundle();
        args.putString("introduce", introduce);
        args.putStringArray("lines", lines);
        args.putParcelableArrayList("bitmaps", bitmaps);
        showFragment(new ApplyforDetailsFragment(), args);
    }

    private void showFragment(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        // replace removes the form from fl_content, so a back press does not return to it; commit
        // applies the change asynchronously.
        getFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }
}
