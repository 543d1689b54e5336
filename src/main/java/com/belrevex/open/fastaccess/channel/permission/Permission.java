/*
 * The pending permission lives in one static map shared by all instances, so only one request can
 * be staged at a time; subclasses adjust its description and are told when the request ends.
 */
package com.belrevex.open.fastaccess.channel.permission;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次权限申请：先用{@link #setPermissions(String, String)}设置要申请的权限，
 * 再把实例交给{@link PermissionUtil#requestPermissions}；申请结束后回调{@link #callBack()}
 */
public abstract class Permission {

    /**
     * 待申请的权限 -> 申请说明（可为null）
     */
    private static final Map<String, String> permissions = new LinkedHashMap<String, String>();

    /**
     * 设置下一次要申请的权限，替换之前设置的
     *
     * @param permission 权限名，如Manifest.permission.READ_PHONE_STATE
     * @param detail     申请说明，可为null
     */
    public static synchronized void setPermissions(String permission, String detail) {
        // Clearing first means only the latest call counts: setting A and then B stages just B.
        permissions.clear();
        permissions.put(permission, detail);
    }

    /**
     * 取出已设置的权限及说明并清空
     */
    static synchronized Map<String, String> takePermissions() {
        // Copies the map before clearing it so the caller owns the result; a second take with no
        // new set in between returns an empty map.
        Map<String, String> ret = new LinkedHashMap<String, String>(permissions);
        permissions.clear();
        return ret;
    }

    /**
     * 申请前可补充或修改各权限的说明
     */
    protected abstract void setPermissionsDetails(Map<String, String> details);

    /**
     * 申请结束（无论是否授权）
     */
    public abstract void callBack();
}
