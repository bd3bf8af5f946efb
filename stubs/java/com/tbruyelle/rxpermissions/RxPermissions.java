// Stand-in for RxPermissions (com.tbruyelle.rxpermissions.RxPermissions): asks for missing permissions through a hidden support Fragment.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class RxPermissions {
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    /**
     * Emits once whether all the permissions are granted: at once when they are (or when the
     * context is no FragmentActivity that could ask), else after the activity has asked the user.
     */
    public Observable<Boolean> request(String... permissions) {
        if (allGranted(context, permissions) || !(context instanceof FragmentActivity)) {
            return Observable.just(allGranted(context, permissions));
        }
        RequestFragment fragment = new RequestFragment();
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, "RxPermissions").commitNow();
        fragment.requestPermissions(permissions, 42);
        return fragment.result;
    }

    private static boolean allGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Receives the activity's answer, emits the checked state and removes itself. */
    public static class RequestFragment extends Fragment {
        final AsyncSubject<Boolean> result = AsyncSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            result.onNext(allGranted(getActivity(), permissions));
            result.onCompleted();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
