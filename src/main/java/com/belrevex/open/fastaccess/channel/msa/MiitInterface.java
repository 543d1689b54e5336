/*
 * Takes device identifier results, stores them in the request headers that AccessHttpService
 * shares, and triggers the open_app equipment report. Subclasses supply getDeviceIds and init.
 * OnIdsAvalid is static, so any identifier source can report through it.
 */
package com.belrevex.open.fastaccess.channel.msa;

import android.content.Context;
import android.text.TextUtils;

import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.EquipmentDataSender;
import com.belrevex.open.fastaccess.channel.UserExtDataKeys;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.net.URLEncoder;

public abstract class MiitInterface {


    public abstract void getDeviceIds(Context cxt);
    public abstract void init(Context base);
    public static void OnIdsAvalid(boolean isSupport, String oaid, String vaid, String aaid, String msg) {
        LogUtil.e("Oaid回调");
        // Only this branch writes headers: the URL-encoded OAID becomes its own oaid header, and
        // may also be appended to the extra header.
        if (isSupport && !TextUtils.isEmpty(oaid)) {
            try {
                AccessHttpService.putHeader("oaid", URLEncoder.encode(oaid, "utf-8"));

                StringBuilder sb = new StringBuilder();
                String extra = AccessHttpService.getHeaders().get("extra");
                // The extra header is extended only when it is non-empty and has no oaid yet,
                // using comma-separated key:value pairs. In every other case, and whenever
                // encoding throws, no open_app report is sent from this branch.
                if(!TextUtils.isEmpty(extra) && !extra.contains("oaid")) {
                    sb.append(extra).append(",");
                    sb.append("oaid:").append(URLEncoder.encode(oaid, "utf-8"));
                    if(!TextUtils.isEmpty(vaid)) {
                        sb.append(",").append("vaid:").append(URLEncoder.encode(vaid, "utf-8"));
                    }
                    if(!TextUtils.isEmpty(vaid)) {
                        sb.append(",").append("vaid:").append(URLEncoder.encode(vaid, "utf-8"));
                    }
                    if(!TextUtils.isEmpty(aaid)) {
                        sb.append(",").append("aaid:").append(URLEncoder.encode(aaid, "utf-8"));
                    }
                    AccessHttpService.putHeader("extra", sb.toString());

                    // On this path EquipmentDataSender.init runs before send. The unsupported
                    // branch below calls send without it.
                    EquipmentDataSender.init();
                    EquipmentDataSender.send(UserExtDataKeys.Action.open_app);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no support or an empty OAID, the headers are left as they are and the report is
            // sent directly.
            EquipmentDataSender.send(UserExtDataKeys.Action.open_app);
        }

    }
}
