/*
 * Asks the MSA SDK for the device's identifiers and passes what it reports to the shared
 * OnIdsAvalid handler. getDeviceIds starts the SDK with this object as listener, so the SDK later
 * calls OnSupport with the identifiers. OnSupport then forwards OAID, VAID and AAID.
 */
package com.belrevex.open.fastaccess.channel.msa;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MiitHelper extends MiitInterface implements IIdentifierListener{

    @Override
    public void getDeviceIds(Context cxt) {
        long timeb = System.currentTimeMillis();
        // InitSdk's return code is only logged along with the elapsed milliseconds. The
        // identifiers themselves arrive later through OnSupport.
        int nres = CallFromReflect(cxt);
        Log.e("qhltest", "nres---->" + nres);
        long timee = System.currentTimeMillis();
        long offset =  timee - timeb;
        Log.d(getClass().getSimpleName(), "return value: " + String.valueOf(nres) + ",offset time:" + offset);

    }

    @Override
    public void init(Context base) {

    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier is reported as unsupported with all nulls, so the base handler still
        // takes its plain-send branch.
        if (_supplier == null) {
            OnIdsAvalid(false, null, null, null, null);
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        String idsText = "support:" + (isSupport ? "true" : "false")
                + ",OAID:" + oaid
                + ",VAID:" + vaid
                + ",AAID:" + aaid + ",";
        OnIdsAvalid(isSupport, oaid, vaid, aaid, idsText);
    }
}
