// Stand-in for the TouTiao (bytedance applog) reporting SDK (not served here): the report-address choice.
package com.bytedance.applog.util;

public class UriConstants {

    /**
     * 默认上报地址
     */
    public static final int DEFAULT = 0;
}
