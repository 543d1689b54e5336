// Stand-in for the MSA device-identifier SDK (not served here): answers with identifiers made on this machine.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.Charset;
import java.util.UUID;

public class MdidSdkHelper {

    private static final String TAG = "MdidSdkHelper";

    /**
     * 本进程内固定的OAID，首次调用时随机生成
     */
    private static String oaid;

    /**
     * 生成本机标识并同步回调listener，返回0表示已回调
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String packageName = context.getPackageName();
        final String o = getOaid();
        final String vaid = UUID.nameUUIDFromBytes(("vaid:" + o + ":" + packageName).getBytes(Charset.forName("UTF-8"))).toString();
        final String aaid = UUID.nameUUIDFromBytes(("aaid:" + o + ":" + packageName).getBytes(Charset.forName("UTF-8"))).toString();
        if (isLogOn) {
            Log.d(TAG, "InitSdk oaid=" + o + ",vaid=" + vaid + ",aaid=" + aaid);
        }
        if (listener != null) {
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return o;
                }

                @Override
                public String getVAID() {
                    return vaid;
                }

                @Override
                public String getAAID() {
                    return aaid;
                }
            });
        }
        return 0;
    }

    private static synchronized String getOaid() {
        if (oaid == null) {
            // The OAID is a random UUID kept for the process, unlike the MSA SDK, which gets the
            // identifier from the device's system service.
            oaid = UUID.randomUUID().toString();
        }
        return oaid;
    }
}
