/*
 * Builds a form with an amount, an 11-digit contact phone, a reason and up to four photos from the
 * camera or album. Each photo is shown in its slot, compressed to JPEG and kept both as a Bitmap
 * in mBitmapList and as Base64 text in mUploadPathList at the same index. After the user confirms,
 * the Base64 entries are uploaded one at a time and the returned image ids are collected. After
 * the last reply the save task is sent with the ids joined by commas. On success the values, the
 * introduction and the bitmaps go to the hosting GreenChannelApplyActivity.
 */
package com.zc.hsxy.phaset.enrollment.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.umeng.PermissionsHelper;
import com.layout.CustomWebView;
import com.layout.PhotoAlbumDialog;
import com.model.DataLoader;
import com.model.TaskType;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zc.hsxy.BaseFragment;
import com.zc.hsxy.R;
import com.zc.hsxy.phaset.enrollment.activity.GreenChannelApplyActivity;
import com.zc.hsxy.phaset.widget.ApplySubmitDialog;
import com.zc.hsxy.utils.PhotoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GreenChannelApplyFragment extends BaseFragment implements View.OnClickListener, ApplySubmitDialog.ConfirmCallback, View.OnTouchListener {

    private View mView;
    /**
     * 上下文
     */
    Context mContext;
    private EditText mEtApplySlowCrossMoney;
    private EditText mEtContactPhone;
    private EditText mEtDelayReason;
    private RelativeLayout mRlAddPic1;
    private RelativeLayout mRlAddPic2;
    private RelativeLayout mRlAddPic3;
    private RelativeLayout mRlAddPic4;
    private LinearLayout mLlAddPic1;
    private LinearLayout mLlAddPic2;
    private LinearLayout mLlAddPic3;
    private LinearLayout mLlAddPic4;
    private ImageView mIv1;
    private ImageView mIv2;
    private ImageView mIv3;
    private ImageView mIv4;
    private TextView mTvExcel;
    private CustomWebView mCustomWebView;
    private Button mBtnSubmit;
    /**
     * 点击了哪一个图片
     */
    private int mClickImgPosition = 0;
    /**
     * 待上传图片的Base64字符串
     */
    private ArrayList<String> mUploadPathList = new ArrayList<>();
    /**
     * 从相机或者相册拿到的图片
     */
    private ArrayList<Bitmap> mBitmapList = new ArrayList<>();
    /**
     * 上传成功后返回的图片id
     */
    private ArrayList<String> mUploadImgIdsList;
    /**
     * Created on the first granted permission request and reused afterwards, so its select
     * listener is attached only once.
     */
    PhotoAlbumDialog mPhotoAlbumDialog;
    /**
     * Content URI for the camera output file; set just before the camera opens and read again when
     * the 10011 result arrives to load the taken photo.
     */
    Uri mImageUri;
    /**
     * Kept so it can be handed to the host activity after a successful save.
     */
    private String introduce;
    /**
     * Every camera capture uses this same file path in external storage.
     */
    File mPhotoFile;
    /**
     * 记录上传的是第几张图片的position
     */
    private int mUploadPathIndex = 0;
    /**
     * 上传图片失败后是否再次上传
     */
    private Boolean isUploadPicAgain = false;
    /**
     * 每个图片位置（1–4）的图片在列表中的下标
     */
    private int[] mSlotIndex = new int[4];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and mContext set before initView and initData, which use both.
        mView = inflater.inflate(R.layout.fragment_green_channel_apply, container, false);
        mContext = getActivity();
        initView();
        initData();
        setWidgetListener();
        return mView;
    }

    private void initView() {
        mEtApplySlowCrossMoney = mView.findViewById(R.id.et_apply_slow_cross_money);
        mEtContactPhone = mView.findViewById(R.id.et_contact_phone);
        mEtDelayReason = mView.findViewById(R.id.et_delay_reason);
        mRlAddPic1 = mView.findViewById(R.id.rl_add_pic1);
        mRlAddPic2 = mView.findViewById(R.id.rl_add_pic2);
        mRlAddPic3 = mView.findViewById(R.id.rl_add_pic3);
        mRlAddPic4 = mView.findViewById(R.id.rl_add_pic4);
        mLlAddPic1 = mView.findViewById(R.id.ll_add_pic1);
        mLlAddPic2 = mView.findViewById(R.id.ll_add_pic2);
        mLlAddPic3 = mView.findViewById(R.id.ll_add_pic3);
        mLlAddPic4 = mView.findViewById(R.id.ll_add_pic4);
        mIv1 = mView.findViewById(R.id.iv_1);
        mIv2 = mView.findViewById(R.id.iv_2);
        mIv3 = mView.findViewById(R.id.iv_3);
        mIv4 = mView.findViewById(R.id.iv_4);
        mTvExcel = mView.findViewById(R.id.tv_excel);
        mCustomWebView = mView.findViewById(R.id.webView);
        mBtnSubmit = mView.findViewById(R.id.btn_submit);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null
                && bundle.containsKey("introduce")) {
            introduce = bundle.getString("introduce");
            // Renders the introduction HTML in the web view; with no "introduce" argument the view
            // stays empty and introduce stays null.
            mCustomWebView.loadUrlHtml(mContext, bundle.getString("introduce"));
        }
    }


    private void setWidgetListener() {
        // The reason field gets a touch listener so its own scrolling can win over an enclosing
        // scrolling parent; see onTouch.
        mEtDelayReason.setOnTouchListener(this);
        mRlAddPic1.setOnClickListener(this);
        mRlAddPic2.setOnClickListener(this);
        mRlAddPic3.setOnClickListener(this);
        mRlAddPic4.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks stop at the first failure: an empty amount (not trimmed, so spaces pass),
                // a phone whose length is not exactly 11, an empty trimmed reason, then no picture
                // chosen.
                if (TextUtils.isEmpty(mEtApplySlowCrossMoney.getText().toString())) {
                    Toast.makeText(mContext, R.string.money_not_null, Toast.LENGTH_LONG).show();
                    return;
                } else if (mEtContactPhone.length() != 11) {
                    Toast.makeText(mContext, R.string.phone_num, Toast.LENGTH_LONG).show();
                    return;
                } else if (TextUtils.isEmpty(mEtDelayReason.getText().toString().trim())) {
                    Toast.makeText(mContext, R.string.delay_reason_not_null, Toast.LENGTH_LONG).show();
                    return;
                } else if (mUploadPathList.size() == 0) {
                    Toast.makeText(mContext, R.string.upload_img_not_null, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // The dialog calls confirmClick on this fragment, which starts the uploads.
                    ApplySubmitDialog dialog = new ApplySubmitDialog(mContext, getString(R.string.whether_confirm_submit), getString(R.string.confirm), getString(R.string.cancel), GreenChannelApplyFragment.this);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.show();

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only records which slot was tapped and opens the picker; the picture is placed later by
        // onActivityResult through getImageToView, which reads this slot number.
        switch (view.getId()) {
            case R.id.rl_add_pic1:
                mClickImgPosition = 1;
                showAlbumDialog();
                break;
            case R.id.rl_add_pic2:
                mClickImgPosition = 2;
                showAlbumDialog();
                break;
            case R.id.rl_add_pic3:
                mClickImgPosition = 3;
                showAlbumDialog();
                break;
            case R.id.rl_add_pic4:
                mClickImgPosition = 4;
                showAlbumDialog();
                break;
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        // An Exception or Error ends any task by closing the progress dialog and showing its
        // message. isUploadPicAgain is set only for the save task, so a failed upload keeps the
        // collected ids and the index, and the next confirm retries from the current photo.
        if (result instanceof Exception) {
            removeDialogCustom();
            Toast.makeText(mContext, ((Exception) result).getMessage(), Toast.LENGTH_SHORT).show();
            if (taskType == TaskType.TaskOrMethod_GreenChannelSave)
                isUploadPicAgain = true;
        } else if (result instanceof Error) {
            removeDialogCustom();
            Toast.makeText(mContext, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
            switch (taskType) {
                case TaskOrMethod_GreenChannelSave:
                    isUploadPicAgain = true;
                    break;
            }
        } else {
            switch (taskType) {
                case TaskOrMethod_GreenChannelSave:
                    removeDialogCustom();
                    Toast.makeText(mContext, R.string.submit_success, Toast.LENGTH_LONG).show();
                    // Field values are read again when the reply arrives and passed, with the
                    // bitmaps in list order, to the host activity, which must be a
                    // GreenChannelApplyActivity for the cast.
                    String contactPhone = mEtContactPhone.getText().toString().trim();
                    String delayReason = mEtDelayReason.getText().toString().trim();
                    String applySlowCrossMoney = mEtApplySlowCrossMoney.getText().toString().trim();
                    ((GreenChannelApplyActivity) getActivity()).replaceFragment(applySlowCrossMoney, contactPhone, delayReason, introduce, mBitmapList);
                    break;
                case TaskOrMethod_ApiImageUploadPhoto: {
                    // The reply must be a JSONObject holding "item"; otherwise no further upload
                    // or save is started.
                    if (result instanceof JSONObject) {
                        if (((JSONObject) result).has("item")) {
                            if (mUploadImgIdsList == null)
                                mUploadImgIdsList = new ArrayList<>();
                            //上传请求完成
                            JSONObject item = ((JSONObject) result).optJSONObject("item");
                            // Each id is stored as text from the item's int "id" (0 when absent).
                            // Ids follow the order of mUploadPathList, because each upload starts
                            // only after the previous reply.
                            mUploadImgIdsList.add(String.valueOf(item.optInt("id")));
                            // Example with three photos: the replies at index 0 and 1 advance the
                            // index to 1 and then 2; the reply at index 2 equals size minus 1, so
                            // the save is sent with three ids.
                            if (mUploadPathIndex != (mUploadPathList.size() - 1)) {
                                //累加一个下次使用
                                mUploadPathIndex++;
                                startUpload();
                            } else {
                                saveGreenChannel();
                            }
                        }
                    }
                    break;
                }
            }
        }

    }

    private void saveGreenChannel() {
        String contactPhone = mEtContactPhone.getText().toString().trim();
        String delayReason = mEtDelayReason.getText().toString().trim();
        String applySlowCrossMoney = mEtApplySlowCrossMoney.getText().toString().trim();
        // The save carries the trimmed fields, the fixed value 1 and the comma-joined ids; its
        // reply returns to taskFinished.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GreenChannelSave,
                DataLoader.getInstance().getGreenChannelSaveParams2(contactPhone, delayReason, 1, applySlowCrossMoney, getImgIds()), this);
    }

    /**
     * 将每一张图片的id拼接起来
     *
     * @return
     */
    private String getImgIds() {
        // Example: ids 12, 7 and 30 build "12,7,30," and the trailing comma is cut, giving
        // "12,7,30"; a null or empty list gives an empty string.
        String imgIds = "";
        if (mUploadImgIdsList != null && mUploadImgIdsList.size() != 0) {
            for (String id : mUploadImgIdsList) {
                imgIds = imgIds + id + ",";
            }
            if (imgIds.contains(",")) {
                imgIds = imgIds.substring(0, imgIds.length() - 1);
            }
        }
        return imgIds;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored; the superclass
        // gets the call afterwards in every case.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A result with this code is read from the returned Intent's "data" extra.
                case 10014:
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
                case 10011:
                    // 从相机返回的数据
                    Bitmap cameraBitmap = PhotoUtils.getBitmapFromUri(mImageUri, mContext);
                    if (cameraBitmap != null) {
                        getImageToView(cameraBitmap);
                    }
                    break;
                case 10010:
                    // 从相册返回的数据
                    try {
                        // The album URI is resolved to a file path by PhotoUtils.getPath and
                        // parsed back into a Uri. Any exception, including one from a null data
                        // Intent, is swallowed and the pick is dropped.
                        if (hasSdcard()) {
                            Bitmap albumBitmap = PhotoUtils.getBitmapFromUri(Uri.parse(PhotoUtils.getPath(mContext, data.getData())), mContext);
                            if (albumBitmap != null) {
                                getImageToView(albumBitmap);
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示相册的Dialog，选则图片
     */
    private void showAlbumDialog() {
        RxPermissions rxPermissions = new RxPermissions(GreenChannelApplyFragment.this);
        // requestEachCombined emits one combined result, which is granted only when all three
        // permissions are granted.
        rxPermissions.requestEachCombined(Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(permission -> {
            if (permission.granted) {
                // 用户已经同意该权限
                if (mPhotoAlbumDialog == null) {
                    mPhotoAlbumDialog = new PhotoAlbumDialog(mContext);
                    mPhotoAlbumDialog.setItemSelectListener(new PhotoAlbumDialog.OnItemSelectListener() {
                        @Override
                        public void onItemClick(int id) {
                            switch (id) {
                                case R.id.dialog_item1: /* 相机 */

                                    //获取存放sd卡照片的文件
                                    mPhotoFile = new File(
                                            Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
                                    // FileProvider turns the file into a content URI that the
                                    // camera app can write to; the authority string has to match a
                                    // provider declared for the app.
                                    mImageUri = FileProvider.getUriForFile(mContext, "com.zc.dgcsxy" + ".fileprovider", mPhotoFile);
                                    PhotoUtils.takePicture(GreenChannelApplyFragment.this, mImageUri, 10011); /* 打开相机并将括号中代号返回*/

                                    break;
                                case R.id.dialog_item2: /* 相册 */
                                    PhotoUtils.openPic(GreenChannelApplyFragment.this, 10010);
                                    break;
                                case R.id.dialog_item3: /* 取消 */
                                    mPhotoAlbumDialog.cancel();
                                    break;
                            }
                        }
                    });
                }
                mPhotoAlbumDialog.show();
            } else {
                // 用户拒绝申请权限
                if (permission.shouldShowRequestPermissionRationale) {
                    // Both branches open the settings screen when the permissions are refused.
                    PermissionsHelper.openSetting(mActivity);
                } else {
                    PermissionsHelper.openSetting(mActivity);
                }
            }
        });

    }

    /**
     * 从返回的Intent中获取图片
     */
    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // Takes the bitmap from the "data" extra; this path appends to both lists when extras
            // are present, whichever slot was tapped.
            Bitmap photo = extras.getParcelable("data");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Only the quality-50 JPEG bytes are uploaded; the Bitmap shown and handed on is the
            // uncompressed one.
            photo.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            mBitmapList.add(photo);
            switch (mClickImgPosition) {
                case 1:
                    mIv1.setImageBitmap(photo);
                    mIv1.setVisibility(View.VISIBLE);
                    mLlAddPic1.setVisibility(View.GONE);
                    break;
                case 2:
                    mIv2.setImageBitmap(photo);
                    mIv2.setVisibility(View.VISIBLE);
                    mLlAddPic2.setVisibility(View.GONE);
                    break;
                case 3:
                    mIv3.setImageBitmap(photo);
                    mIv3.setVisibility(View.VISIBLE);
                    mLlAddPic3.setVisibility(View.GONE);
                    break;
                case 4:
                    mIv4.setImageBitmap(photo);
                    mIv4.setVisibility(View.VISIBLE);
                    mLlAddPic4.setVisibility(View.GONE);
                    break;
            }

            byte[] b = stream.toByteArray();
            mUploadPathList.add(Base64.encodeToString(b, Base64.DEFAULT));
        }
    }

    private void getImageToView(Bitmap photo) {
        // Compresses first so that the same JPEG bytes reach setImageView, which decides whether
        // the slot's entry is replaced or appended.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        byte[] b = stream.toByteArray();
        switch (mClickImgPosition) {
            case 1:
                mIv1.setImageBitmap(photo);
                mIv1.setVisibility(View.VISIBLE);
                setImageView(photo, mLlAddPic1, mClickImgPosition, b);
                break;
            case 2:
                mIv2.setImageBitmap(photo);
                mIv2.setVisibility(View.VISIBLE);
                setImageView(photo, mLlAddPic2, mClickImgPosition, b);
                break;
            case 3:
                mIv3.setImageBitmap(photo);
                mIv3.setVisibility(View.VISIBLE);
                setImageView(photo, mLlAddPic3, mClickImgPosition, b);
                break;
            case 4:
                mIv4.setImageBitmap(photo);
                mIv4.setVisibility(View.VISIBLE);
                setImageView(photo, mLlAddPic4, mClickImgPosition, b);
                break;
        }
    }

    /**
     * 设置界面显示，并替换或追加对应位置的图片数据
     */
    private void setImageView(Bitmap photo, LinearLayout layout, int position, byte[] b) {
        // A hidden placeholder means the slot already holds a picture, so the entry that the slot
        // appended is replaced instead; entries stay in the order the slots were first filled.
        if (layout.getVisibility() == View.GONE) {
            // Example: slots 2 then 4 are filled, so mSlotIndex[1] is 0 and mSlotIndex[3] is 1. A
            // new picture in slot 4 removes and reinserts index 1 in both lists, which keeps the
            // two lists aligned.
            mBitmapList.remove(mSlotIndex[position - 1]);
            mBitmapList.add(mSlotIndex[position - 1], photo);
            mUploadPathList.remove(mSlotIndex[position - 1]);
            mUploadPathList.add(mSlotIndex[position - 1], Base64.encodeToString(b, Base64.DEFAULT));
        } else {
            layout.setVisibility(View.GONE);
            // The new entry's index is the list size before appending, for example 0 for the first
            // picture.
            mSlotIndex[position - 1] = mBitmapList.size();
            mBitmapList.add(photo);
            mUploadPathList.add(Base64.encodeToString(b, Base64.DEFAULT));
        }
    }


    private void startUpload() {
        // The progress dialog opened here stays up through later uploads and the save; it closes
        // on the save's success reply or on any failure.
        showDialogCustom();
        Map<String, Object> map = new HashMap<>();
        // Sends only the entry at mUploadPathIndex; taskFinished starts the next upload when this
        // one's reply arrives, so the uploads run one after another.
        map.put("imgStr", mUploadPathList.get(mUploadPathIndex));
        map.put("resourceType", "102");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiImageUploadPhoto, map, this);
    }

    @Override
    public void confirmClick() {
        // isUploadPicAgain is set only when the save fails. Confirming again then
        // drops the ids gathered before and resets the index to 0 before the first upload, so
        // every photo is sent again, in order.
        if (isUploadPicAgain) {
            mUploadImgIdsList.clear();
            mUploadPathIndex = 0;
            isUploadPicAgain = false;
        }
        //上传图片
        startUpload();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the reason field can scroll, the parent is told not to intercept touches so a drag
        // scrolls the text; on ACTION_UP the parent gets interception back. Returning false lets
        // the EditText still handle the event itself.
        if (v.getId() == R.id.et_delay_reason) {
            if (canVerticalScroll(mEtDelayReason)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * EditText竖直方向是否可以滚动
     *
     * @param editText 需要判断的EditText
     * @return true：能够滚动   false：不能够滚动
     */

    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Equal content and visible heights leave nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        }

        // Example: content 300 and visible 200 give 100, so scrollY 0 returns true (0 < 99) and
        // scrollY 100 returns true (100 > 0). Content 150 in a 200 view gives -50, and scrollY 0
        // returns false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * 检查是否存在SDCard
     *
     * @return
     */
    public static boolean hasSdcard() {
        // Counts as present only in the MEDIA_MOUNTED state, so a read-only mount also returns
        // false.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

}
