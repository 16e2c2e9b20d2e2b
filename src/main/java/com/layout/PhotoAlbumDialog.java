package com.layout;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.zc.hsxy.R;

/**
 * Asks where a picture comes from: dialog_item1 camera, dialog_item2 gallery, dialog_item3 cancel.
 * A tap closes the dialog and hands the item's id to the listener.
 */
public class PhotoAlbumDialog extends Dialog implements View.OnClickListener {

    public interface OnItemSelectListener {
        void onItemClick(int id);
    }

    private OnItemSelectListener mListener;

    public PhotoAlbumDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo_album);
        findViewById(R.id.dialog_item1).setOnClickListener(this);
        findViewById(R.id.dialog_item2).setOnClickListener(this);
        findViewById(R.id.dialog_item3).setOnClickListener(this);
    }

    public void setItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener != null) {
            mListener.onItemClick(v.getId());
        }
    }
}
