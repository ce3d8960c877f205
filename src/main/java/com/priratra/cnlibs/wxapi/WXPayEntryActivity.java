package com.priratra.cnlibs.wxapi;

/** WeChat Pay's replies arrive here (the application id's wxapi.WXPayEntryActivity). */
public class WXPayEntryActivity extends WXEntryActivity {
}
