/*
 * A lazily created singleton for sharing documents, showing the help dialog and sending analytics
 * events. umFuncUsage stores the last used function in lastFunc, and umPrepay and umPaycomplete
 * attach that value to their payment events. Payment attribution therefore depends on which
 * function was reported before the payment. Until the first report the value is "-1".
 */
package com.velritec.mgr;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.prilevio.word.R;
import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.file.FileUtil;
import com.priratra.globallibs.misc.ShareUtil;
import com.priratra.globallibs.ui.UIUtil;
import com.priratra.globallibs.ui.dialog.H5Dialog;
import com.priratra.globallibs.ui.dialog.Loading;
import com.priratra.tools.DocConverter;

import java.util.HashMap;
import java.util.Map;

public class WordAppMgr {
    private static WordAppMgr _instance = null;

    private String lastFunc = "-1";

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static WordAppMgr getInstance() {
        if (_instance == null)
            _instance = new WordAppMgr();
        return _instance;
    }

    /**
     * 分享为PDF
     *
     * @param act
     * @param filepath
     */
    public void share_as_pdf(Activity act, String filepath) {
        FileInfo fileinfo = FileUtil.getFileInfo(filepath);
        // The PDF goes to the cache directory and is named fileName + ".pdf", so exporting another
        // file with the same name writes to the same path.
        String pdffilepath = FileUtil.getCachePath() + "/" + fileinfo.fileName + ".pdf";
        // act is cast to AppCompatActivity, so callers must pass one or a ClassCastException is
        // thrown.
        Loading.show((AppCompatActivity) act);
        // The indicator is hidden and the PDF is shared inside the callback. The result argument
        // is not inspected, so sharing is attempted whatever it holds.
        DocConverter.doc2pdf(fileinfo, pdffilepath, result -> {
            Loading.hide();
            ShareUtil.shareFile(act, pdffilepath);
        });
    }

    /**
     * 普通分享
     *
     * @param act
     * @param filepath
     */
    public void share(Activity act, String filepath) {
        ShareUtil.shareFile(act, filepath);
    }

    /**
     * 友盟高级版，各个功能的使用统计
     *
     * @param funcname
     */
    public void umFuncUsage(String funcname) {
        AppUtil.d("umFuncUsage = " + funcname);
        // Kept so that later payment events are attributed to this function.
        lastFunc = funcname;
        Map<String, String> map = new HashMap<>();
        map.put("type", lastFunc);
        AppUtil.umEventWithMap(AppInfo.appContext, "func_usage", map);
    }

    /**
     * 统计支付前事件
     *
     * @param retain 是否为挽回弹窗
     */
    public void umPrepay(boolean retain) {
        AppUtil.d("umPrepay = " + lastFunc);
        Map<String, String> map = new HashMap<>();
        map.put("func", lastFunc);
        // retain only chooses the event name for the retention popup. Both branches send the same
        // map.
        if (retain) {
            AppUtil.umEventWithMap(AppInfo.appContext, "pay_retain_attribution", map);
        } else {
            AppUtil.umEventWithMap(AppInfo.appContext, "pay_attribution", map);
        }
    }

    /**
     * 统计支付完成后的归因
     *
     * @param retain 是否为挽回弹窗
     */
    public void umPaycomplete(boolean retain) {
        AppUtil.d("umPaycomplete = " + lastFunc);
        Map<String, String> map = new HashMap<>();
        map.put("func", lastFunc);
        if (retain) {
            AppUtil.umEventWithMap(AppInfo.appContext, "pay_retain_complete_attribution", map);
        } else {
            AppUtil.umEventWithMap(AppInfo.appContext, "pay_complete_attribution", map);
        }
    }

    /**
     * 显示帮助
     *
     * @param act
     */
    public void showHelp(Activity act) {
        // The dialog is built on the UI thread, so callers may invoke this from any thread.
        act.runOnUiThread(() -> {
            String text = UIUtil.getHelpLink("Word手机文档提供全套Office办公组件，可在手机上轻松编辑word文档、excel表格和PPT幻灯片，兼容各类文档，并提供大量专业精美文档模板。");
            H5Dialog.getInstance().showDialog(act, text, R.string.btn_help_document);
        });
    }
}
