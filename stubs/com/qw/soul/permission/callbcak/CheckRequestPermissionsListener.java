// Stand-in for SoulPermission's CheckRequestPermissionsListener (com.qw.soul.permission.callbcak; the
// library spells the package so).
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

public interface CheckRequestPermissionsListener {
    void onAllPermissionOk(Permission[] allPermissions);

    void onPermissionDenied(Permission[] refusedPermissions);
}
