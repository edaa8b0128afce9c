// Stand-in for an outside permission library that no registry here serves.
package com.gun0912.tedpermission;

import java.util.ArrayList;

/** Result of a permission check. */
public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
