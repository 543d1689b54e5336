/*
 * Holds the static settings that framework requests share: common headers, a device id kept across
 * launches, the Activity for background tasks, and the timeouts and retry count. init must run
 * first, because createHttpTask reads the timeouts, its one-argument form reads the stored
 * Activity, and getUDID returns null until then. The header map is concurrent, so values from
 * another thread, such as the OAID, can be added while requests read it. setSignInfo adds the
 * package name and a signature hash to a map the caller supplies.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.MD5Util;
import com.belrevex.open.fastaccess.channel.util.PreferencesUtils;

import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 框架的http公共设置：每个HttpTask都带上的请求头（产品、渠道、设备标识、设备信息extra、OAID），
 * 以及框架自己发出的请求使用的超时和重试次数。
 */
public class AccessHttpService {

    /**
     * Preferences key under which the generated device id is kept between launches.
     */
    private static final String UDID_KEY = "sdk_udid";

    /**
     * OAID回调可能在其他线程写入
     */
    private static final Map<String, String> headers = new ConcurrentHashMap<String, String>();
    private static String udid;
    private static Activity activity;
    private static int readTimeout;
    private static int connectTimeout;
    private static int retryTimes;

    /**
     * @param activity       框架请求使用的Activity
     * @param buildPackageInfo 打包信息
     * @param readTimeout    读超时（毫秒）
     * @param connectTimeout 连接超时（毫秒）
     * @param retryTimes     超时后的重试次数
     */
    public static void init(Activity activity, BuildPackageInfo buildPackageInfo, int readTimeout, int connectTimeout, int retryTimes) {
        AccessHttpService.activity = activity;
        AccessHttpService.readTimeout = readTimeout;
        AccessHttpService.connectTimeout = connectTimeout;
        AccessHttpService.retryTimes = retryTimes;
        // The stored id is read first, so repeated init calls and app restarts reuse the same
        // udid.
        udid = createUDID(activity);
        ChannelInfo channelInfo = buildPackageInfo.getChannelInfo();
        headers.put("productId", buildPackageInfo.getProductId() + "");
        headers.put("channelId", channelInfo.getId() + "");
        headers.put("udid", udid);
        // 设备信息，格式 key:value,key:value，值已做url编码；OAID到达后追加在后面
        if (!headers.containsKey("extra")) {
            // Built only when absent, so a repeated init keeps an extra value that already has
            // data appended to it.
            headers.put("extra", "model:" + encode(Build.MODEL) + ",brand:" + encode(Build.BRAND)
                    + ",osVersion:" + encode(Build.VERSION.RELEASE));
        }
    }

    public static Map<String, String> getHeaders() {
        // Returns the live shared map, so a caller's change affects every later request.
        return headers;
    }

    public static void putHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * 设备唯一标识，init之前为null
     */
    public static String getUDID() {
        return udid;
    }

    /**
     * 在map中加入包名和应用签名的MD5，返回同一个map，用作请求头
     */
    public static Map<String, String> setSignInfo(Context context, Map<String, String> map) {
        map.put("packageName", context.getPackageName());
        try {
            // Only the first signature is hashed. If the package lookup fails, the error is logged
            // and the map holds only packageName.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                map.put("appSign", MD5Util.toMD5(packageInfo.signatures[0].toCharsString()));
            }
        } catch (Exception e) {
            LogUtil.e("读取应用签名失败", e);
        }
        return map;
    }

    /**
     * 框架后台请求：不显示进度框，使用init设置的超时和重试次数
     */
    public static HttpTask createHttpTask(Activity activity, AsyncHttpResponse response) {
        // Each task gets the timeouts from init (20000 ms read and 12000 ms connect as FastSdk
        // sets them), the retry count, and no progress dialog. All three values are zero before
        // init.
        return new HttpTask(activity, response)
                .setTimeout(readTimeout, connectTimeout)
                .setRetryTimes(retryTimes)
                .setShowProgressDialog(false);
    }

    /**
     * 同上，使用init时传入的Activity
     */
    public static HttpTask createHttpTask(AsyncHttpResponse response) {
        // The stored Activity is null before init.
        return createHttpTask(activity, response);
    }

    /**
     * 首次生成后保存在本地：优先ANDROID_ID，取不到时用随机UUID
     */
    private static String createUDID(Context context) {
        String id = PreferencesUtils.getString(context, UDID_KEY, null);
        // An empty stored id counts as missing. ANDROID_ID is tried next and a random UUID last,
        // and the chosen value is saved so later launches read it back.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
            }
            PreferencesUtils.putString(context, UDID_KEY, id);
        }
        return id;
    }

    private static String encode(String value) {
        try {
            // A null value becomes empty; if encoding throws, the value is sent as an empty
            // string.
            return URLEncoder.encode(value == null ? "" : value, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }
}
