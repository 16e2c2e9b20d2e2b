/*
 * Stand-in for the RxPermissions library, which no registry here serves: only the members this
 * app calls. Permissions already held are answered at once; otherwise a headless fragment asks the
 * system for them and reports the user's answer.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    static final String TAG = "RxPermissions";
    private final Fragment mFragment;

    public RxPermissions(Fragment fragment) {
        mFragment = fragment;
    }

    /** One Permission for all the given ones: granted only when every one is granted. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        Activity activity = mFragment.getActivity();
        boolean granted = true;
        for (String permission : permissions) {
            granted &= activity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(new Permission(TextUtils.join(", ", permissions), true, false));
        }
        RequestFragment request = new RequestFragment();
        activity.getFragmentManager().beginTransaction().add(request, TAG).commitNow();
        request.requestPermissions(permissions, 42);
        return request.mResult;
    }

    public static class RequestFragment extends Fragment {
        final PublishSubject<Permission> mResult = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = true;
            boolean rationale = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    rationale |= shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            mResult.onNext(new Permission(TextUtils.join(", ", permissions), granted, rationale));
            mResult.onComplete();
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
