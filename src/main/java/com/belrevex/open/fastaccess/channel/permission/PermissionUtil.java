/*
 * Runs one staged request: it takes the pending permission, lets the Permission subclass edit the
 * map, then asks PermissionsActivity for the map's keys and calls callBack when any result comes
 * back.
 */
package com.belrevex.open.fastaccess.channel.permission;

import android.app.Activity;

import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.util.PermissionsActivity;

import java.util.ArrayList;
import java.util.Map;

public class PermissionUtil {

    /**
     * 通过PermissionsActivity申请Permission.setPermissions设置的权限，结束后调用permission.callBack()
     */
    public static void requestPermissions(Activity activity, final Permission permission) {
        Map<String, String> details = Permission.takePermissions();
        // Any keys the subclass adds here are requested too, because the request list is built
        // from the map after this call.
        permission.setPermissionsDetails(details);
        for (Map.Entry<String, String> entry : details.entrySet()) {
            LogUtil.d("申请权限:" + entry.getKey() + (entry.getValue() == null ? "" : "," + entry.getValue()));
        }
        PermissionsActivity.request(activity, new ArrayList<String>(details.keySet()), 0, new CommonCallback() {
            @Override
            public void process(int funcCode, boolean success, Object... params) {
                LogUtil.d("权限申请结果:" + success);
                // callBack runs for both outcomes; success is only logged and is not passed on.
                permission.callBack();
            }
        });
    }
}
