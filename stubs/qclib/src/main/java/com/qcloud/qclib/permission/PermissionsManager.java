// Stand-in for com.qcloud.qclib.permission.PermissionsManager: runtime permission requests as an Observable.
package com.qcloud.qclib.permission;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

public class PermissionsManager {
    private static final String TAG = "qclib_permissions";
    private final FragmentActivity activity;

    public PermissionsManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Emits once: true only when every permission is granted. Call on the main thread. */
    public Observable<Boolean> request(String... permissions) {
        return requestArray(permissions);
    }

    public Observable<Boolean> requestArray(String[] permissions) {
        boolean granted = true;
        for (String p : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) return Observable.just(true);
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment.ask(permissions);
    }

    /** Headless fragment that receives the answer of the permission dialog. */
    public static class RequestFragment extends Fragment {
        private static final int CODE = 42;
        private AsyncSubject<Boolean> result;

        Observable<Boolean> ask(String[] permissions) {
            result = AsyncSubject.create();
            requestPermissions(permissions, CODE);
            return result;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != CODE || result == null) return;
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
            result.onNext(granted);
            result.onComplete();
        }
    }
}
