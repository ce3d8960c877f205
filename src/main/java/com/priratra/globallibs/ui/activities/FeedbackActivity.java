/*
 * Collects a feedback message, a contact value and optional file attachments, then hands them to
 * AppActionMgr for submission behind a loading dialog. onCreate wires the buttons, a horizontal
 * file list backed by FileAdapter, a keyboard-tracking layout listener, and a contact section
 * chosen by Logger.isOverseas. Attachments arrive through the adapter's add callback, which opens
 * the base activity's file picker and appends the picked files to the adapter. submitFeedback
 * later reads their URIs back from that same adapter. Copy buttons put fixed strings on the
 * clipboard, and a separate button opens an email chooser prefilled with the typed content.
 */
package com.priratra.globallibs.ui.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LoadingDialog;
import app.dialog.ToastUtil;
import app.media.FileInfo;

import core.AppContext;
import core.Logger;
import com.prilevio.word.R;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AppActionMgr;
import com.priratra.globallibs.business.LoginMgr;
import com.priratra.globallibs.ui.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import callback.Callback;
import permission.PermissionHelper;
import adapter.FileAdapter;

public class FeedbackActivity extends BaseActivity
        implements FileAdapter.Listener {

    /**
     * Holds the attached files; addItems fills it and submitFeedback reads it through getFileUris,
     * so both rely on the instance built in onCreate.
     */
    FileAdapter adapter;
    RecyclerView recyclerView;

    /**
     * Replaces the system clipboard's primary clip with the plain text and confirms with a tip;
     * the empty label only describes the clip and is not part of the copied text.
     */
    private void copyToClipboard(String message) {
        ClipboardManager clipboard =
                (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText("", message);
        clipboard.setPrimaryClip(clip);

        tip(R.string.copy_success);
    }

    /**
     * Appends each picked file to the adapter in list order; a null or empty list leaves the
     * adapter unchanged.
     */
    private void addItems(List<FileInfo> items) {
        if(Objects.isNull(items) || items.isEmpty()) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            adapter.addItem(items.get(i));
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI is the standard way to reach mail handlers; the recipient,
     * subject and body are also set as extras for clients that read those instead of the URI
     * query.
     */
    public void sendEmail(Context context,
                          String subject,
                          String body,
                          String to) {
        // 构建 mailto URI，主题和正文经过编码
        Uri uri = Uri.parse("mailto:" + to +
                "?subject=" + Uri.encode(subject) +
                "&body=" + Uri.encode(body));

        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        // startActivity throws a RuntimeException when nothing can handle the intent, which the
        // email button's handler catches.
        context.startActivity(Intent.createChooser(intent, "选择邮箱"));
    }

    /**
     * The checks run in order, so an empty field is reported before a short contact; content "hi"
     * with contact "12345" passes the first check and stops at the length check, since 5 < 6.
     */
    void submitFeedback() {
        EditText content_edit = findViewById(R.id.et_content);
        EditText contact_edit = findViewById(R.id.et_contact);
        String content = content_edit.getText().toString();
        String contact = contact_edit.getText().toString();

        // 验证数据
        if(content.isEmpty() || contact.isEmpty()) {
            tip(R.string.content_required);
            return;
        }

        // 验证联系方式
        if(contact.length() < 6) {
            tip(R.string.contact_too_short);
            return;
        }

        // 获取文件
        Uri[] files = adapter.getFileUris();

        // The file URIs travel as an array under "files", while the contact is passed to
        // submitRequest as its own argument.
        HashMap<String, Object> data = new HashMap<>();
        data.put("content", content);
        data.put("files", files);

        // The dialog stays up until one of the callback branches hides it.
        LoadingDialog.show(this);

        // 提交反馈
        AppActionMgr.getInstance().submitRequest(data, contact, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // On success the dialog is hidden before the confirmation tip, then the screen
                // closes.
                LoadingDialog.hide();
                tipSysOK();
                finish();
            }

            @Override
            public void onError(Object error) {
                // On error the dialog is hidden and the screen closes as on success, but without
                // the success tip.
                LoadingDialog.hide();
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_feedback);
        initStatusBar(false, findViewById(R.id.status_bar));

        findViewById(R.id.btn_back)
                .setOnClickListener(view -> finish());

        findViewById(R.id.btn_submit)
                .setOnClickListener(view -> submitFeedback());

        // The activity is passed as the adapter's Listener, so the adapter's add control calls
        // onAddClick.
        adapter= new FileAdapter(this, this);

        recyclerView = findViewById(R.id.rv_files);
        LinearLayoutManager layoutManager= new LinearLayoutManager(this);
        // Attachments scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // 获取根布局和目标 View
        View rootView = findViewById(R.id.layout_root);
        View targetView = findViewById(R.id.btn_submit);

        // Keeps the submit button visible above the soft keyboard while typing.
        keepViewAboveKeyboard(rootView, targetView);

        // Overseas builds show the global contact section and hide the local extras; otherwise
        // both local sections show and the contact field is capped at 11 characters with a phone
        // hint. The 6-character minimum in submitFeedback applies in both cases.
        if(Logger.isOverseas()) {
            findViewById(R.id.layout_global_contact).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_local_extra).setVisibility(View.GONE);
            EditText contactEdit = findViewById(R.id.et_contact);
            contactEdit.setHint(R.string.hint_contact_global);
        } else {
            findViewById(R.id.layout_local_contact).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_local_extra).setVisibility(View.VISIBLE);
            EditText contactEdit = findViewById(R.id.et_contact);
            contactEdit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(11)
            });
            contactEdit.setHint(R.string.hint_contact_phone);
        }

        // Both optional layouts are hidden whatever the region.
        findViewById(R.id.layout_optional_first).setVisibility(View.GONE);
        findViewById(R.id.layout_optional_second).setVisibility(View.GONE);

        // Each copy button places a fixed string on the clipboard through copyToClipboard.
        findViewById(R.id.btn_copy_account).setOnClickListener(view -> {
            copyToClipboard("support_user01");
        });
        findViewById(R.id.btn_copy_number).setOnClickListener(view -> {
            copyToClipboard("10000001");
        });
        findViewById(R.id.btn_copy_phone).setOnClickListener(view -> {
            copyToClipboard("10000000000");
        });
        findViewById(R.id.btn_copy_number_alt).setOnClickListener(view -> {
            copyToClipboard("10000001");
        });

        // The subject joins the app name and current UID; the body is the typed content, which may
        // be empty because this path skips submitFeedback's checks. A RuntimeException from
        // building or launching the intent is logged and shown as a failure toast.
        findViewById(R.id.btn_send_email).setOnClickListener(view -> {
            try {
                EditText et = findViewById(R.id.et_content);
                int uid = AppContext.getUid();
                sendEmail(this, "Feedback - " + Logger.getAppName() +  " - UID(" + uid + ")", et.getText().toString(), "feedback@support.example");
            } catch (RuntimeException e) {
                Logger.log(e.getMessage());
                ToastUtil.showResWithContext(this, R.string.email_send_failed);
            }
        });
        TextView versionInfoTv = findViewById(R.id.tv_version);
        // Shows the version text supplied by LoginMgr.
        versionInfoTv.setText(LoginMgr.getInstance().getVersionInfo());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionHelper sees the grant result before the superclass does.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Focus and keyboard are requested on each resume, not only on first creation.
        super.onResume();
        EditText content = findViewById(R.id.et_content);
        UiUtils.focusWithKeyboard(content);
    }

    /**
     * Launches with a plain intent; the screen needs no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    public void onAddClick(int viewType) {
        pickAttachments();
    }

    /**
     * The listener runs on every global layout pass and is never removed, so the scroll follows
     * each keyboard open and close for the life of the view.
     */
    private void keepViewAboveKeyboard(View rootView, View targetView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取可见区域
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);

                int screenHeight = rootView.getRootView().getHeight();
                // The keyboard height is the gap between the root view's height and the visible
                // frame's bottom.
                int keypadHeight = screenHeight - rect.bottom;

                // 如果键盘打开
                if (keypadHeight > screenHeight / 4) {
                    // 计算 target 的位置
                    int[] location = new int[2];
                    targetView.getLocationInWindow(location);
                    // Bottom edge of the button, from its window position plus its height.
                    int targetBottom = location[1] + targetView.getHeight();

                    // 让 rootView 往上顶
                    int offset = targetBottom - rect.bottom;
                    // The offset is how far the button's bottom lies below the visible frame. For
                    // example, with a root height of 2000, a frame bottom of 1200 and a button
                    // bottom of 1500, the gap of 800 is over 500, so the root scrolls by 300. A
                    // button already above the frame bottom leaves the root unscrolled.
                    rootView.scrollTo(0, Math.max(0, offset));
                } else {
                    // 键盘关闭时归位
                    rootView.scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * openAllFile hands the chosen files to addItems, which skips a null or empty result.
     */
    void pickAttachments() {
        openAllFile(files -> addItems(files));
    }
}
