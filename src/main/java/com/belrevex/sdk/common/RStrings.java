/*
 * Holds a fixed table of interface text that the static block fills once; get only reads it, so
 * the map never changes after the class loads.
 */
package com.belrevex.sdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 框架内的界面文字，按key取值
 */
public class RStrings {

    private static final Map<String, String> strings = new HashMap<String, String>();

    static {
        strings.put("Key_Request_Network", "正在请求网络，请稍候...");
        strings.put("Key_Network_Error", "网络异常，请稍后再试");
        strings.put("Key_Announcement", "公告");
        strings.put("Key_Go_Details", "查看详情");
        strings.put("Key_Close_Announcement", "关闭公告");
        strings.put("Key_Close_Game", "退出游戏");
    }

    /**
     * @return key对应的文字，没有时为null
     */
    public static String get(String key) {
        // An unknown key yields null rather than a default text.
        return strings.get(key);
    }
}
