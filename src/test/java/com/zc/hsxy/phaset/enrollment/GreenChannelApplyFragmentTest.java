package com.zc.hsxy.phaset.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.layout.PhotoAlbumDialog;
import com.zc.hsxy.R;
import com.zc.hsxy.ServerTest;
import com.zc.hsxy.phaset.enrollment.activity.GreenChannelApplyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public class GreenChannelApplyFragmentTest extends ServerTest {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private GreenChannelApplyActivity activity;

    private void open() throws Exception {
        // A mounted card, at one place for all tests, as the file provider keeps the root it first finds.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Paths.get("target/external").toAbsolutePath()));
        activity = start(GreenChannelApplyActivity.class, "title", "绿色通道", "introduce", "<p>绿色通道须知</p>");
    }

    private String submit() {
        return tap(activity.findViewById(R.id.btn_submit));
    }

    private void confirm() {
        submit();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    /** A square picture of the given size, as JPEG. */
    private static void writePicture(OutputStream out, int size) throws Exception {
        Bitmap picture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** Chooses an item of the album dialog that a slot tap opens, and returns the request it starts. */
    private ShadowActivity.IntentForResult choose(int slot, int item) {
        activity.findViewById(slot).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PhotoAlbumDialog && dialog.isShowing());
        dialog.findViewById(item).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Takes a picture of the given size with the camera into a slot. */
    private void takePicture(int slot, int size) throws Exception {
        ShadowActivity.IntentForResult camera = choose(slot, R.id.dialog_item1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        writePicture(activity.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), size);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** Takes a 40 px picture with the camera into slot 1 and picks an 80 px one from the gallery into slot 2. */
    private void addPhotos() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        takePicture(R.id.rl_add_pic1, 40);

        ShadowActivity.IntentForResult gallery = choose(R.id.rl_add_pic2, R.id.dialog_item2);
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        writePicture(new FileOutputStream(picked), 80);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_add_pic2).getVisibility());
    }

    private int storedWidth(String id) {
        byte[] image = server.images.get(id);
        return BitmapFactory.decodeByteArray(image, 0, image.length).getWidth();
    }

    @Test
    public void refusedPermissionsOpenTheAppsSettings() throws Exception {
        open();
        activity.findViewById(R.id.rl_add_pic1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0}));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.zc.hsxy", settings.getDataString());
    }

    @Test
    public void checksTheFormThenUploadsThePhotosAndSaves() throws Exception {
        open();
        assertEquals(activity.getString(R.string.money_not_null), submit());
        fill(activity, R.id.et_apply_slow_cross_money, "3000");
        fill(activity, R.id.et_contact_phone, "1380013800");
        assertEquals(activity.getString(R.string.phone_num), submit());
        fill(activity, R.id.et_contact_phone, "13800138000");
        assertEquals(activity.getString(R.string.delay_reason_not_null), submit());
        fill(activity, R.id.et_delay_reason, "家庭困难");
        assertEquals(activity.getString(R.string.upload_img_not_null), submit());

        addPhotos();
        confirm();
        await(() -> activity.getString(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> saved = server.applications.get(0);
        assertEquals("1", saved.get("type"));
        assertEquals("3000", saved.get("applySlowCrossMoney"));
        assertEquals("13800138000", saved.get("contactPhone"));
        assertEquals("家庭困难", saved.get("delayReason"));
        assertEquals("1,2", saved.get("imgIds"));
        assertEquals(40, storedWidth("1"));
        assertEquals(80, storedWidth("2"));
        await(() -> activity.findViewById(R.id.btn_submit) == null);
        assertEquals("缓交金额：3000元\n联系电话：13800138000\n申请原因：家庭困难\n", texts(activity.findViewById(R.id.fl_content)));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.ll_pics)).getChildCount());
    }

    private void fillForm() {
        fill(activity, R.id.et_apply_slow_cross_money, "3000");
        fill(activity, R.id.et_contact_phone, "13800138000");
        fill(activity, R.id.et_delay_reason, "家庭困难");
    }

    @Test
    public void aNewPictureReplacesTheSlotsOwnPhotoWhenSlotsWereFilledOutOfOrder() throws Exception {
        open();
        fillForm();
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        takePicture(R.id.rl_add_pic2, 40);
        takePicture(R.id.rl_add_pic1, 80);
        takePicture(R.id.rl_add_pic2, 60);
        confirm();
        await(() -> activity.getString(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1,2", server.applications.get(0).get("imgIds"));
        assertEquals(60, storedWidth("1"));
        assertEquals(80, storedWidth("2"));
    }

    @Test
    public void aRefusedSaveConfirmedAgainSendsEveryPhotoAgainInOrder() throws Exception {
        open();
        fillForm();
        addPhotos();
        confirm();
        // Hold the server while the answers come in, until both photos are stored; then it drops them before the save.
        for (int tries = 0; ; tries++) {
            assertTrue(tries < 1000);
            synchronized (server) {
                if (server.images.size() == 2) {
                    server.images.clear();
                    break;
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(10);
        }
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片已失效，请重新上传", ShadowToast.getTextOfLatestToast());
        assertTrue(server.applications.isEmpty());

        confirm();
        await(() -> activity.getString(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1,2", server.applications.get(0).get("imgIds"));
        assertEquals(40, storedWidth("1"));
        assertEquals(80, storedWidth("2"));
    }
}
