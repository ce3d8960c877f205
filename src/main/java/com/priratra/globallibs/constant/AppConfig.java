/*
 * Holds process-wide static settings and a list of channels; enableOAID reports whether the
 * current AppContext channel was registered earlier through addOAIDChannel.
 */
package com.priratra.globallibs.constant;

import core.AppContext;

import java.util.ArrayList;
import java.util.List;

public final class AppConfig {

    public static int editorVer = 6;

    /**
     * 需要获取OAID的渠道列表
     */
    static List<String> oaid_channel = new ArrayList<>();

    public static void addOAIDChannel(String channel) {
        oaid_channel.add(channel);
    }

    /**
     * Returns false until addOAIDChannel has added a string equal to the current channel; adding
     * the same channel twice changes nothing here.
     */
    public static boolean enableOAID() {
        return oaid_channel.contains(AppContext.channel);
    }

    /**
     * 显示隐私政策
     */
    public static boolean needAgreePrivacy = true;

    public static boolean needAutoLogin = false;

    /**
     * 强制重置老账号
     */
    public static boolean resetOldAccount = false;

    /**
     * 直连功能从接口调用改为缓存URL
     */
    public static boolean useCachedURL = false;
}
