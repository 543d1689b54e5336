/*
 * Reports app events to the GDT action SDK through reflection, so the SDK class is looked up by
 * name at runtime and the code compiles without it. init reads the action set ID and secret key
 * from the channel's extend info JSON and calls GDTAction.init; startApp, register and purchase
 * call its static logAction with the event names START_APP, REGISTER and PURCHASE. Each method
 * loads the class again instead of relying on the field set by init. Reflection failures are
 * caught and logged or printed instead of being passed to the caller.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;

public class GDTUtil {
    /**
     * Holds the loaded SDK class; every method below assigns it again.
     */
    private static Class GDTSDK;
    public static void init(Application application, ChannelInfo channelInfo){
        try {
            // Any exception from here on, for example from missing or malformed extend info, is
            // caught below, so a failed init only logs.
            JSONObject jsonObject = JSON.parseObject(channelInfo.getExtendInfo());
            String gdtChannel = jsonObject.getString("gdtChannel");
            // Channel name fallback order: extend info "gdtChannel", then the BI channel, then
            // channel and ID joined by "_", for example channel "abc" with ID 7 gives "abc_7".
            if (TextUtils.isEmpty(gdtChannel)) {
                gdtChannel = channelInfo.getBiChannel();
            }
            if (TextUtils.isEmpty(gdtChannel)) {
                gdtChannel = channelInfo.getChannel() + "_" +  channelInfo.getId();
            }
            String gdtUserActionSetID = jsonObject.getString("gdtUserActionSetID");
            String gdtAppSecretKey = jsonObject.getString("gdtAppSecretKey");
            LogUtil.e("gdt初始化,gdtUserActionSetID"+gdtUserActionSetID);
            GDTSDK = Class.forName("com.qq.gdt.action.GDTAction");
            // Static method, so the receiver is null; the signature looked up is init(Context,
            // String, String).
            GDTSDK.getMethod("init", Context.class, String.class, String.class).invoke(null, application, gdtUserActionSetID, gdtAppSecretKey);
        } catch (Exception e) {
        	// The failure is logged only on KITKAT or newer, so on older devices it passes
        	// silently.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        		LogUtil.e("GDT接入失败"+e.getMessage());
        		
			}
            
        }
    }

    public static void startApp(){
        try {
            GDTSDK = Class.forName("com.qq.gdt.action.GDTAction");
            // Calls the single-argument static logAction overload with the event name.
            GDTSDK.getMethod("logAction", String.class).invoke(null, "START_APP");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void register(){
        try {
            GDTSDK = Class.forName("com.qq.gdt.action.GDTAction");
            GDTSDK.getMethod("logAction", String.class).invoke(null, "REGISTER");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void purchase(PayParams payParams, boolean isSuccess){
        try {
            // org.json's put declares JSONException, which is why purchase catches it alongside
            // the reflection exceptions.
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("value", payParams.getAmount());
            json.put("content_name", payParams.getItemName());
            json.put("content_id", payParams.getItemId());
            json.put("content_number", payParams.getCount());
            // is_success records whether this purchase succeeded, letting one event type cover
            // both outcomes.
            json.putOpt("is_success", isSuccess);
            GDTSDK = Class.forName("com.qq.gdt.action.GDTAction");
            // Uses the two-argument overload logAction(String, JSONObject) so the purchase details
            // go with the event.
            GDTSDK.getMethod("logAction", String.class, org.json.JSONObject.class).invoke(null, "PURCHASE", json);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
