package startup;

import core.AppContext;

import wechat.WeChatHelper;

/**
 * Registers the app with WeChat again when WeChat asks for it (AppRegister), using the app id
 * JavaScript registered last.
 */
public class AppInitializer {
    public static void register() {
        if (WeChatHelper.appId != null) {
            WeChatHelper.register(WeChatHelper.appId, AppContext.context);
        }
    }
}
