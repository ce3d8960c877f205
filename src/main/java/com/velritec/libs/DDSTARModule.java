/*
 * Exposes app-level helpers to JavaScript. Small getters resolve values from AppContext, Logger,
 * RemoteConfig and the package info. Fire-and-forget methods open dialogs or activities. Every UI
 * method except closeSplash targets the Activity returned by getCurrentActivity. Some of them
 * first check UiUtils.isActivityGone and return silently. execOnInited lets JS wait until
 * AccountManager has finished starting up. save2Download asks for storage permission before
 * copying a file into downloads, and resolves a boolean.
 */
package com.velritec.libs;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import core.AppContext;
import core.Logger;
import core.RemoteConfig;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.prilevio.word.LaunchActivity;
import com.prilevio.word.MainActivity;
import com.prilevio.word.R;
import com.priratra.globallibs.business.AccountManager;
import com.priratra.globallibs.ui.UiUtils;
import com.priratra.globallibs.ui.activities.ComplaintActivity;
import com.priratra.globallibs.ui.activities.CustomerServiceActivity;
import com.priratra.globallibs.ui.activities.DeleteAccountActivity;
import com.priratra.globallibs.ui.activities.RevokePrivacyPolicyActivity;

import app.dialog.LoadingDialog;
import app.dialog.MessageDialog2;
import app.dialog.PolicyDialog;
import app.dialog.ToastUtil;
import app.media.FileInfo;
import app.media.FileUtils;
import app.util.UrlUtils;

import callback.ResultCallback;
import callback.ResultDispatcher;

import permission.PermissionUtils;

import picker.PickerManager;

public class DDSTARModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public DDSTARModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    @NonNull
    public String getName() {
        return "DDSTARModule";
    }

    @ReactMethod
    public void isDebug(Promise promise){
        promise.resolve(Logger.isDebug());
    }

    @ReactMethod
    public void execOnInited(Promise promise){
        // Resolves null once awaitStartup calls back, whatever value it passes.
        AccountManager.getInstance().awaitStartup(o -> resolveNull(promise, o));
    }

    @ReactMethod
    public void closeSplash(){
        // Uses the static MainActivity.instance rather than the current activity, and does nothing
        // when it is null.
        MainActivity activity = MainActivity.instance;
        if(activity == null) return;
        activity.dismissSplash();
    }

    @ReactMethod
    public void getAppName(Promise promise){
        promise.resolve(AppContext.appName);
    }

    @ReactMethod
    public void getAppArea(Promise promise){
        // Always resolves an empty string.
        promise.resolve("");
    }

    @ReactMethod
    public void getAppChannel(Promise promise){
        promise.resolve(Logger.getChannel(reactContext));
    }

    @ReactMethod
    public void getBeian(Promise promise){
        promise.resolve(AppContext.beian);
    }

    @ReactMethod
    public void openBeian(){
        final Activity a = getReactApplicationContext().getCurrentActivity();
        PolicyDialog.openIcpRecord(a);
    }

    @ReactMethod
    public void showReportIssue(){
        final Activity a = getReactApplicationContext().getCurrentActivity();
        // When the activity is gone it returns with no effect; there is no promise to settle.
        if(UiUtils.isActivityGone(a)) return;

        ComplaintActivity.start(a);
    }

    @ReactMethod
    public void showFeedback(){
        final Activity a = getReactApplicationContext().getCurrentActivity();
        if(UiUtils.isActivityGone(a)) return;

        CustomerServiceActivity.start(a);
    }

    @ReactMethod
    public void deleteAccount(){
        final Activity a = getReactApplicationContext().getCurrentActivity();
        // The success callback does nothing; errors are passed to ResultDispatcher together with
        // this callback.
        DeleteAccountActivity.start(a, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(Object data) {
                ResultDispatcher.dispatch(this,data);
            }
        });
    }

    @ReactMethod
    public void showRevokePermission(){
        final Activity a = getReactApplicationContext().getCurrentActivity();
        if(UiUtils.isActivityGone(a)) return;

        // As with deleteAccount, success is ignored and errors go to ResultDispatcher.
        RevokePrivacyPolicyActivity.start(a, LaunchActivity.class, new ResultCallback(){
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(Object data) {
                ResultDispatcher.dispatch(this,data);
            }
        });
    }

    @ReactMethod
    public void getUUID(Promise promise){
        promise.resolve(AppContext.getDeviceId());
    }

    @ReactMethod
    public void getLanguage(Promise promise){
        promise.resolve(Logger.getLanguage(reactContext));
    }

    @ReactMethod
    public void getAppBuild(Promise promise){
        String vername = null;
        try {
            // The integer versionCode is turned into text, for example 42 becomes "42". Any
            // exception, including NameNotFoundException from getPackageInfo, is logged and
            // resolves "unknown".
            vername = Integer.toString(getPackageInfo().versionCode);
        } catch (Exception e) {
            Logger.logError(e);
            vername = "unknown";
        }
        promise.resolve(vername);
    }

    @ReactMethod
    public void showPrivacy(){
        // The current activity is read inside the posted runnable, so it is the activity at run
        // time, not at call time.
        Logger.postToMain(() -> PolicyDialog.getInstance().showPrivacyPolicy(getReactApplicationContext().getCurrentActivity()));
    }

    @ReactMethod
    public void showAgreement(){
        Logger.postToMain(() -> PolicyDialog.getInstance().showUserAgreement(getReactApplicationContext().getCurrentActivity()));
    }

    @ReactMethod
    public void getAgreementLink(Promise promise){
        promise.resolve(AppContext.getUserAgreementUrl());
    }

    @ReactMethod
    public void getPrivacyLink(Promise promise){
        promise.resolve(AppContext.getPrivacyUrl());
    }

    @ReactMethod
    public void showLoading(){
        // The cast requires the current activity to be an AppCompatActivity; any other activity
        // type throws ClassCastException here.
        LoadingDialog.show((AppCompatActivity) getReactApplicationContext().getCurrentActivity());
    }

    @ReactMethod
    public void hideLoading(){
        LoadingDialog.dismissOnMainThread((AppCompatActivity) getReactApplicationContext().getCurrentActivity());
    }

    @ReactMethod
    public void errTip(String text){
        ToastUtil.showMessage(getReactApplicationContext().getCurrentActivity(), text);
    }

    @ReactMethod
    public void errDialog(String text){
        Activity a = getReactApplicationContext().getCurrentActivity();
        // The title comes from the lb_err_tip string resource and the message is the text from JS.
        // A null current activity throws at getString.
        MessageDialog2 dialog = new MessageDialog2(3);
        dialog.title = a.getString(R.string.lb_err_tip);
        dialog.message = text;
        dialog.showIn(a);
    }

    @ReactMethod
    public void getVipTitleImg(Promise promise){
        // Resolves whatever RemoteConfig returns for the "vip_title" key.
        promise.resolve(RemoteConfig.getImageUrl("vip_title"));
    }

    @ReactMethod
    public void save2Download(String fpath,String filename,Promise promise){
        Activity a = getReactApplicationContext().getCurrentActivity();
        // On denial it resolves false without touching the file. Otherwise it resolves the boolean
        // from saveToDownloads.
        PermissionUtils.requestStoragePermission((AppCompatActivity)a, granted ->  {
            if (!granted) {
                promise.resolve(false);
                return;
            }
            FileInfo finfo = FileUtils.getFileInfoFromPath(fpath);
            boolean ok = FileUtils.saveToDownloads(finfo, filename);
            promise.resolve(ok);
        });
    }

    @ReactMethod
    public void openHelpLink(){
        final Activity a = getReactApplicationContext().getCurrentActivity();
        PickerManager.getInstance().openHelp(a);
    }

    @ReactMethod
    public void filterFileName(String url, Promise promise){
        promise.resolve(UrlUtils.sanitizeFileName(url));
    }

    private PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        // Flags of 0 ask PackageManager for basic package info only, which is enough for
        // versionCode.
        return getReactApplicationContext().getPackageManager().getPackageInfo(getReactApplicationContext().getPackageName(),0);
    }

    /**
     * Shared by execOnInited; the startup value passed in is ignored.
     */
    private static void resolveNull(Promise promise, Object empty){
        promise.resolve(null);
    }


}
