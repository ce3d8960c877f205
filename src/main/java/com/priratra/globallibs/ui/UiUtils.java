/*
 * Static UI helpers. They check whether a fragment or activity can still be used, set a tappable
 * agreement line, build the help page URL and resource Uris, throttle repeated clicks, show the
 * keyboard after a delay, and dismiss dialogs without throwing. Static fields hold shared state:
 * the help fields feed buildHelpUrl, and lastClickTime is shared by every caller of isDoubleClick.
 */
package com.priratra.globallibs.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import core.AppContext;
import core.Logger;
import network.HttpClient;
import app.dialog.PolicyDialog;

public class UiUtils
{
    /**
     * Public and mutable. Its current value is sent as the type parameter of the help URL.
     */
    public static int helpType = 0;
    public static String helpPageZh = "help2.html";
    public static String helpPageEn = "help_en.html";
    /**
     * The throttle window, 3000 ms.
     */
    static long clickIntervalMs = 3000;
    static long lastClickTime = 0;

    public static boolean isFragmentGone(Fragment fragment)
    {
        if (fragment == null)
        {
            return true;
        }
        // A fragment that is not attached to an activity counts as gone, even when it is not null.
        if (!fragment.isAdded())
        {
            return true;
        }

        return false;
    }

    public static boolean isActivityGone(Activity activity)
    {
        if (activity == null)
        {
            return true;
        }
        if (activity.isDestroyed())
        {
            return true;
        }
        if (activity.isFinishing())
        {
            return true;
        }

        return false;
    }

    private static void openMembershipAgreement(Activity activity, View v)
    {
        PolicyDialog.getInstance().showSdkList(activity);
    }

    /**
     * Puts the two colors into HTML font tags around the fixed agreement text. A tap anywhere on
     * the view opens the PolicyDialog SDK list.
     */
    public static void setAgreementText(Activity activity, TextView tv, String txcolor1, String txcolor2)
    {
        tv.setText(Html.fromHtml("<font color=\"" + txcolor1 + "\">开通会员即代表同意</font><font color=\"" + txcolor2 + "\">《<u>会员服务协议</u>》</font>"));
        tv.setOnClickListener(v -> openMembershipAgreement(activity, v));

    }

    public static String getStringRes(int res)
    {
        return AppContext.context.getResources().getString(res);
    }

    public static String buildHelpUrl(String desc, int tab)
    {
        // The app name and desc are URL-encoded, and the app language chooses between the two help
        // pages.
        String appname = HttpClient.encode(AppContext.appName);
        String appId = AppContext.appId;
        String sDesc = HttpClient.encode(desc);

        return "http://help.example/http_res/editor_help/" + (Logger.isChinese() ? helpPageZh : helpPageEn)
                + "?appid=" + appId + "&appname=" + appname + "&desc=" + sDesc + "&tab=" + tab + "&type=" + helpType;
    }

    public static Uri getResourceUri(int resourceId)
    {
        Resources resources = AppContext.context.getResources();
        return Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                        resources.getResourcePackageName(resourceId) + '/' +
                        resources.getResourceTypeName(resourceId) + '/' +
                        resources.getResourceEntryName(resourceId)
        );
    }

    /**
     * Returns true while less than 3000 ms have passed since the last accepted click.
     * lastClickTime moves only on an accepted click, so repeated taps do not extend the window.
     * Taps at 0, 2000 and 3500 ms give false, true, false. The first call ever compares against 0,
     * so it gives false.
     */
    public static boolean isDoubleClick()
    {
        long currentTime = System.currentTimeMillis();
        boolean isFastClick = (float) (currentTime - lastClickTime) < clickIntervalMs;
        if (!isFastClick)
        {
            lastClickTime = currentTime;
        }

        return isFastClick;
    }

    private static void showKeyboard(EditText editText)
    {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) AppContext.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }


    public static void focusWithKeyboard(EditText editText)
    {
        // Both the focus request and the keyboard call run after a 200 ms delay, not at once.
        Logger.runDelayed(200, () -> showKeyboard(editText));
    }

    /**
     * A null dialog is ignored. An exception from dismiss is logged and not thrown again.
     */
    public static void dismissSafely(DialogInterface dialog)
    {
        if (dialog == null)
        {
            return;
        }
        try
        {
            dialog.dismiss();
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }

}
