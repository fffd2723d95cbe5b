// Stand-in for TedPermission's Rx request and its builder: asks the OS through the calling activity.
package com.gun0912.tedpermission.rx2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.gun0912.tedpermission.TedPermissionResult;
import com.gun0912.tedpermission.TedPermissionBase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TedRx2Permission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Only the permission list can be set in this stub, and the result is emitted without any
     * dialog; TedPermission's builder also takes rationale and denial messages and can offer a
     * button to the app's settings screen.
     */
    public static class Builder {
        private final Context context;
        private String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * Emits one result, with the permissions the OS did not grant, then completes. When all are
         * granted already, emits at once; otherwise asks through a headless fragment added to the
         * context, which must be a FragmentActivity.
         */
        public Observable<TedPermissionResult> request() {
            return Observable.create(emitter -> {
                List<String> denied = new ArrayList<>();
                for (String permission : permissions) {
                    if (!TedPermissionBase.isGranted(context, permission)) {
                        denied.add(permission);
                    }
                }
                if (denied.isEmpty()) {
                    emitter.onNext(new TedPermissionResult(denied));
                    emitter.onComplete();
                    return;
                }
                RequestFragment fragment = new RequestFragment();
                fragment.permissions = permissions;
                fragment.emitter = emitter;
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                        .add(fragment, "tedpermission").commitAllowingStateLoss();
            });
        }
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        ObservableEmitter<TedPermissionResult> emitter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (emitter == null) {
                // Recreated without a request to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            setRetainInstance(true);
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> answered = Arrays.asList(permissions);
            List<String> denied = new ArrayList<>();
            for (String permission : this.permissions) {
                int i = answered.indexOf(permission);
                if (i < 0 || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            emitter.onNext(new TedPermissionResult(denied));
            emitter.onComplete();
        }
    }
}
