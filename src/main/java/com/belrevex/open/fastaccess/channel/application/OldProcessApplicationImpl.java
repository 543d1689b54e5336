package com.belrevex.open.fastaccess.channel.application;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 读取打包信息
 */
public class OldProcessApplicationImpl {

    /**
     * 从 assets/channel_config.json 读取打包信息，读取或解析失败时返回null
     */
    public static BuildPackageInfo getBuildPackageInfo(Context context) {
        try {
            InputStream inputStream = context.getAssets().open("channel_config.json");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String temp;
            while ((temp = bufferedReader.readLine()) != null) {
                sb.append(temp);
            }
            bufferedReader.close();
            return JSON.parseObject(sb.toString(), BuildPackageInfo.class);
        } catch (Exception e) {
            LogUtil.e("读取或者解析channel_config.json出错", e);
        }
        return null;
    }
}
