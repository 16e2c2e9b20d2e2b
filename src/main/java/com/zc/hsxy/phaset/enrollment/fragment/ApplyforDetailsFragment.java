/*
 * Reads its arguments from showDetails and builds the view at creation: one TextView per line at
 * the top of ll_details, a square ImageView per bitmap in ll_pics, and the introduce HTML in the
 * CustomWebView.
 */
package com.zc.hsxy.phaset.enrollment.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.layout.CustomWebView;
import com.zc.hsxy.R;

import java.util.ArrayList;

/**
 * A submitted application, read-only: its "lines" of text, its "bitmaps" if any, and the
 * "introduce" HTML.
 */
public class ApplyforDetailsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_details, container, false);
        LinearLayout details = view.findViewById(R.id.ll_details);
        // The "lines" argument must be present; showDetails always puts it, even as an empty
        // array.
        String[] lines = getArguments().getStringArray("lines");
        for (int i = 0; i < lines.length; i++) {
            TextView line = new TextView(getActivity());
            line.setText(lines[i]);
            // Adding at index i puts the lines ahead of whatever the layout already holds in
            // ll_details, keeping their order.
            details.addView(line, i);
        }
        ArrayList<Bitmap> bitmaps = getArguments().getParcelableArrayList("bitmaps");
        if (bitmaps != null) {
            // A 70 dp square in pixels, e.g. 140 on a density-2 screen; the cast truncates
            // fractions.
            int size = (int) (70 * getResources().getDisplayMetrics().density);
            for (Bitmap bitmap : bitmaps) {
                ImageView image = new ImageView(getActivity());
                image.setImageBitmap(bitmap);
                ((LinearLayout) view.findViewById(R.id.ll_pics)).addView(image, new LinearLayout.LayoutParams(size, size));
            }
        }
        ((CustomWebView) view.findViewById(R.id.webView)).loadUrlHtml(getActivity(), getArguments().getString("introduce"));
        // Views are rebuilt from the arguments each time onCreateView runs.
        return view;
    }
}
