/*
 * A static, process-wide list of saved accounts is kept in memory, newest first, with a JSON copy
 * in SharedPreferences. The most recent login type is stored under a separate key. init reads the
 * stored JSON into the list, and every change to the list rewrites the whole JSON through save.
 * storeAccount, removeAccountByIndex and save use preferences without a null check, so init must
 * run first. getLoginType and clearLoginType tolerate a missing init.
 */
package com.belrevex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.sdk.account.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机保存的帐号列表（最近登录的在前）和最近一次的登录方式，存放在 SharedPreferences 中（JSON）。
 */
public class AccountManager {

    private static final String SP_NAME = "hl_account_manager";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_LOGIN_TYPE = "loginType";
    /**
     * 没有可自动登录的方式。
     */
    private static final int NO_LOGIN_TYPE = -1;

    /**
     * 游客帐号（保存名为 "guest"）显示的名称，init 时从资源读取。
     */
    public static String SP_GUEST_CN = "游客";

    private static SharedPreferences preferences;
    /**
     * The in-memory copy that the index getters read. Its order matches the stored JSON array.
     */
    private static final List<AccountInfo> accounts = new ArrayList<AccountInfo>();

    public static void init(Context context) {
        SP_GUEST_CN = context.getString(R.string.hl_guest_name);
        preferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Clearing first means a second init reloads the list instead of appending duplicates.
        accounts.clear();
        String json = preferences.getString(KEY_ACCOUNTS, "[]");
        // Stored text that isn't a JSON array leaves the list empty instead of throwing.
        if (JSON.isValidArray(json)) {
            JSONArray array = JSON.parseArray(json);
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                AccountInfo info = new AccountInfo(item.getString("account"), item.getString("password"));
                // getLong gives a null Long when uid is absent, while getIntValue gives 0 for a
                // missing loginType.
                info.uid = item.getLong("uid");
                info.loginType = item.getIntValue("loginType");
                accounts.add(info);
            }
        }
    }

    /**
     * 保存（或更新）一个登录成功的帐号并移到列表最前，同时记下本次登录方式。
     */
    public static void storeAccount(Long uid, String account, String password, int loginType) {
        // Walking backwards lets remove(i) run without skipping the element that shifts into slot
        // i. Every earlier entry with the same account name is dropped.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).getAccount().equals(account)) {
                accounts.remove(i);
            }
        }
        AccountInfo info = new AccountInfo(account, password);
        info.uid = uid;
        info.loginType = loginType;
        // Index 0 is always the latest successful login, which is what removeAccountByIndex and
        // getUserNames order rely on.
        accounts.add(0, info);
        save();
        // The login type is written apart from the list, so it can be cleared without touching the
        // saved accounts.
        preferences.edit().putInt(KEY_LOGIN_TYPE, loginType).apply();
    }

    /**
     * 删除一个保存的帐号；删除最近登录的帐号时不再自动登录。
     */
    public static void removeAccountByIndex(int index) {
        // Out-of-range indexes are ignored silently.
        if (index >= 0 && index < accounts.size()) {
            accounts.remove(index);
            save();
            // Index 0 is the account last logged in, so auto-login is turned off only when that
            // one goes.
            if (index == 0) {
                clearLoginType();
            }
        }
    }

    public static AccountInfo getAccountByIndex(int index) {
        // There is no range check here, so an index outside 0..getCount()-1 makes ArrayList throw.
        return accounts.get(index);
    }

    public static int getCount() {
        return accounts.size();
    }

    public static List<String> getUserNames() {
        List<String> names = new ArrayList<String>();
        for (AccountInfo info : accounts) {
            names.add(info.getAccount());
        }
        return names;
    }

    /**
     * 最近一次登录方式（0 帐号，-2 游客，-3 找回帐号），登出或登录失败后为 -1。
     */
    public static int getLoginType() {
        return preferences == null ? NO_LOGIN_TYPE : preferences.getInt(KEY_LOGIN_TYPE, NO_LOGIN_TYPE);
    }

    public static void clearLoginType() {
        if (preferences != null) {
            preferences.edit().remove(KEY_LOGIN_TYPE).apply();
        }
    }

    private static void save() {
        JSONArray array = new JSONArray();
        for (AccountInfo info : accounts) {
            JSONObject item = new JSONObject();
            item.put("uid", info.uid);
            item.put("account", info.account);
            item.put("password", info.password);
            item.put("loginType", info.loginType);
            array.add(item);
        }
        // Each save rewrites the full array. apply() commits to disk asynchronously.
        preferences.edit().putString(KEY_ACCOUNTS, array.toJSONString()).apply();
    }

    public static class AccountInfo {
        private Long uid;
        private String account;
        private String password;
        private int loginType;

        public AccountInfo() {
            this("", "");
        }

        public AccountInfo(String account, String password) {
            this.account = account;
            this.password = password;
        }

        public String getAccount() {
            return account;
        }

        public String getPassword() {
            return password;
        }

        public int getLoginType() {
            return loginType;
        }
    }
}
