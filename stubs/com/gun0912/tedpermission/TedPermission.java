// Stand-in for an outside permission library that no registry here serves.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Permission check: reports granted when every permission is held; otherwise asks an Activity
 * context for the missing ones and reports them as denied.
 */
public class TedPermission {
    public Context context;
    public PermissionListener permissionListener;
    public String[] permissions = new String[0];

    public TedPermission(Context context) {
        this.context = context;
    }

    public TedPermission setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void check() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (permissionListener != null) {
                permissionListener.onPermissionGranted();
            }
            return;
        }
        // The real library waits for the user's answer before calling back; this one reports the
        // missing permissions as denied at once, even right after requesting them.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    missing.toArray(new String[0]), 0);
        }
        if (permissionListener != null) {
            permissionListener.onPermissionDenied(missing);
        }
    }
}
