package com.mm.android.mobilecommon.common;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.base.DefaultPermissionListener;

/**
 * Checks and requests runtime permissions for one activity. A request is made through a headless
 * fragment added to the activity, so the result reaches the listener even after the dialog or
 * popup that asked has been dismissed.
 */
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";
    private static final int REQUEST_CODE = 0x3c1;

    private final FragmentActivity activity;

    public PermissionHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermissionList(String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions; listener.onGranted follows when all of them are granted, at once
     * if they already are.
     */
    public void requestPermissionNew(String[] permissions, DefaultPermissionListener listener) {
        if (hasPermissionList(permissions)) {
            listener.onGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.listener = listener;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        private String[] permissions;
        private DefaultPermissionListener listener;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Re-created by the system without its request: nothing left to ask.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted && listener != null) {
                listener.onGranted();
            }
        }
    }
}
