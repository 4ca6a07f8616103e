/*
 * Asks for only the phone-state permission. The request code passed in is what lets the activity
 * tell this answer apart in its callback, and nothing here reads the answer.
 */
package com.azhon.appupdate.utils;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PermissionUtil {

    // 请求启动游戏需要的权限, 结果回到Activity.onRequestPermissionsResult
    public static void requestStartGamePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
    }
}
