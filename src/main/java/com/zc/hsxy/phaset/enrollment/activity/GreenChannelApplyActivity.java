package com.zc.hsxy.phaset.enrollment.activity;

import android.app.Fragment;
import android.graphics.Bitmap;

import com.zc.hsxy.R;
import com.zc.hsxy.phaset.enrollment.fragment.GreenChannelApplyFragment;

import java.util.ArrayList;

/**
 * Holds the green-channel form, started like the delay-report screen; once the form is saved, the
 * submitted details and pictures take its place.
 */
public class GreenChannelApplyActivity extends NewComersApplyforDetailsActivity {

    @Override
    protected Fragment createForm() {
        return new GreenChannelApplyFragment();
    }

    public void replaceFragment(String applySlowCrossMoney, String contactPhone, String delayReason, String introduce, ArrayList<Bitmap> bitmaps) {
        showDetails(introduce, bitmaps, getString(R.string.submitted_money, applySlowCrossMoney),
                getString(R.string.submitted_phone, contactPhone), getString(R.string.submitted_reason, delayReason));
    }
}
