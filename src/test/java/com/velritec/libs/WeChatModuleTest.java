/*
 * Tests the WeChat bridge: whether WeChat counts as installed, and how sign-in and payment replies
 * come back through the app's wxapi entry activities. withWeChat installs a fake WeChat package in
 * the shadow package manager, with the signature the SDK checks and a pay entry class in its
 * metadata, then registers the app id. replyFromWeChat plays WeChat's side: it sends a response
 * over the SDK's own MMessageActV2 channel and creates the app activity Android would start.
 * Sign-in replies settle ServiceModule's promise and payment replies settle WeChatModule's.
 */
package com.velritec.libs;

import static com.prilevio.word.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.prilevio.word.BackendTest;
import com.prilevio.word.TestSupport.ThemedActivity;
import com.priratra.globallibs.business.AccountManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// The WeChat SDK's classes carry no stack map frames; instrumenting them adds the frames the JVM
// verifier needs.
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class WeChatModuleTest extends BackendTest {
    /** WeChat's signing certificate, which the SDK checks before it calls WeChat. */
    private static final String WECHAT_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    @Test
    public void weChatIsNotInstalledHere() {
        AppContext.context = RuntimeEnvironment.getApplication();
        WeChatModule module = new WeChatModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        // The app id is registered first, as withWeChat also does, but no WeChat package is
        // installed in this test.
        module.registerApp("wx_test_app", mock(Promise.class));
        Promise promise = mock(Promise.class);

        module.isWXAppInstalled(promise);

        verify(promise).resolve(false);
    }

    /** The app with WeChat installed and registered, as the host activity's React context. */
    private ReactApplicationContext withWeChat() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        // Logged out so the final isUserLoggedIn check in the sign-in test can only come from the
        // WeChat reply.
        AccountManager.getInstance().onLogout();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The SDK compares the installed package's signature with this certificate, so without it
        // the package would not count as WeChat.
        weChat.signatures = new Signature[] {new Signature(WECHAT_SIGNATURE)};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        // Metadata naming WeChat's pay entry activity, stored in the installed package's
        // application info under this key.
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(app.getPackageManager()).installPackage(weChat);
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.onHostResume(Robolectric.setupActivity(ThemedActivity.class));
        // A throwaway module registers the app id; the tests then build their own modules on the
        // returned context.
        new WeChatModule(context).registerApp("wx_test_app", mock(Promise.class));
        return context;
    }

    /** WeChat's part: it sends resp to the app's wxapi entry screen, which Android starts. */
    private void replyFromWeChat(BaseResp resp, String entry) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        // The response writes its fields into the bundle, and the token entry tags the bundle as a
        // message reply.
        resp.toBundle(extras);
        extras.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The target is the app's wxapi entry class, for example the app package followed by
        // .wxapi.WXEntryActivity.
        args.targetClassName = app.getPackageName() + ".wxapi." + entry;
        args.content = "weixin://sendresp?appid=wx_test_app";
        args.bundle = extras;
        // assertTrue stops the test at once if the SDK refuses to send, instead of the failure
        // showing up later as a missing reply.
        assertTrue(MMessageActV2.send(app, args));
        Intent sent = shadowOf(app).getNextStartedActivity();
        // Started activities are drained until one belongs to this app, skipping any others
        // started along the way.
        while (!sent.getComponent().getPackageName().equals(app.getPackageName())) {
            sent = shadowOf(app).getNextStartedActivity();
        }
        ActivityInfo info = app.getPackageManager().getActivityInfo(sent.getComponent(), 0);
        // targetActivity gives the activity behind the entry component; building it with the sent
        // intent and calling create runs its reply handling as Android would.
        Robolectric.buildActivity(Class.forName(info.targetActivity).asSubclass(Activity.class), sent).create();
    }

    @Test
    public void weChatSignInReplySettlesTheLogin() throws Exception {
        ServiceModule module = new ServiceModule(withWeChat());
        Promise cancelled = mock(Promise.class);
        module.WXLogin(cancelled);
        SendAuth.Resp cancel = new SendAuth.Resp();
        // A cancelled reply resolves false and sends no sign-in request to the backend.
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        replyFromWeChat(cancel, "WXEntryActivity");
        waitFor(() -> verify(cancelled).resolve(false));
        assertTrue(server.received("/user/WXLogin").isEmpty());

        Promise promise = mock(Promise.class);
        module.WXLogin(promise);
        SendAuth.Resp resp = new SendAuth.Resp();
        // On a second attempt with the same module, the reply's code is forwarded to /user/WXLogin
        // and the account ends up signed in.
        resp.code = "wx-code-1";
        replyFromWeChat(resp, "WXEntryActivity");

        waitFor(() -> verify(promise).resolve(true));
        assertEquals("wx-code-1", server.received("/user/WXLogin").get(0).getString("code"));
        assertTrue(AccountManager.getInstance().isUserLoggedIn());
    }

    @Test
    public void weChatPayReplySettlesThePayment() throws Exception {
        WeChatModule module = new WeChatModule(withWeChat());
        Promise promise = mock(Promise.class);
        // The prepay id sent here is the one the reply below carries back.
        module.pay(JavaOnlyMap.of("appid", "wx_test_app", "partnerid", "p1", "prepayid", "wx-prepay-1",
                "package", "Sign=WXPay", "noncestr", "n1", "timestamp", "1700000000", "sign", "s1"), promise);

        PayResp resp = new PayResp();
        resp.prepayId = "wx-prepay-1";
        replyFromWeChat(resp, "WXPayEntryActivity");

        // Checked at once, with no wait, so the reply must settle the promise while
        // replyFromWeChat creates the entry activity.
        verify(promise).resolve(null);
    }
}
