/*
 * Holds shared constants: VIP product IDs, app-wide event names and analytics event labels.
 */
package com.velritec.mgr;

public class Constants {
    //一个月、一年、永久会员
    public static final int [] vip_list = {45, 46, 47, 168};
    public static final int month_vip = 47;
    public static final int year_vip = 46;
    public static final int lifetime_vip = 45;
    /**
     * The retention SKU is also listed in vip_list, next to the three plan IDs.
     */
    public static final int RETENTION_SKU_ID = 168;

    //全局app退出登录
    public static final String APP_LOG_OUT_Event = "App_Logout_Event";
    //编辑器点击事件
    public static final String GaldeRio_Event = "GaldeRio_Event";

    public static final String UM_EDITOR_SHARE = "编辑器_分享";
    public static final String UM_EDITOR_SHARE2PDF = "编辑器_分享为PDF";

}
