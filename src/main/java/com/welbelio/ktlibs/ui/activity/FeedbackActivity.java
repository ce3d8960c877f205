/*
 * Runs the feedback screen: a content field, a contact field and a horizontal list of attachments
 * held by FileAdapter. Tapping the adapter's add cell opens a file picker, and the picked files
 * are appended to the adapter. Submit checks the fields, sends the content, the attachment Uris
 * and the contact through AppActionMgr.submitRequest, and closes the screen on either result.
 * Other buttons copy fixed contact values to the clipboard or hand the content to an email app
 * through a mailto chooser. A layout listener scrolls the root so the submit button stays above
 * the soft keyboard.
 */
package com.welbelio.ktlibs.ui.activity;

import app.dialog.LoadingDialog;
import app.dialog.ToastUtil;

import adapter.FileAdapter;

import core.AppContext;
import core.Logger;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AppActionMgr;
import com.priratra.globallibs.business.LoginMgr;

import callback.Callback;

import app.media.FileInfo;

import permission.PermissionHelper;

import com.prilevio.word.R;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

public class FeedbackActivity extends BaseActivity implements FileAdapter.Listener {
    /**
     * Holds the picked attachments. submitFeedback reads their Uris from it, and this activity
     * receives its add-cell taps as the Listener.
     */
    FileAdapter adapter;
    RecyclerView recyclerView;

    /**
     * The listener runs on every layout pass of the root. The keyboard counts as open when the
     * hidden part of the window is more than a quarter of the root height. Example: root height
     * 2000 and visible bottom 1200 give a difference of 800, which exceeds 500, so the view
     * scrolls.
     */
    private void adjustScrollForKeyboard(View root, View anchor) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int rootHeight = root.getRootView().getHeight();
                int heightDiff = rootHeight - r.bottom;

                if (heightDiff > rootHeight / 4) { // 软键盘弹出
                    int[] location = new int[2];
                    anchor.getLocationInWindow(location);
                    int anchorBottom = location[1] + anchor.getHeight();
                    // Scrolls so the anchor's bottom meets the visible bottom. Example: anchor
                    // bottom 1350, visible bottom 1200, scroll 150. An anchor that is already
                    // visible leaves the root unscrolled.
                    int scrollY = anchorBottom - r.bottom;
                    root.scrollTo(0, Math.max(0, scrollY));
                } else { // 软键盘收起
                    root.scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Uses an empty clip label and confirms the copy with a tip.
     */
    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", text);
        clipboard.setPrimaryClip(clip);
        tip(R.string.copy_success);
    }

    /**
     * A null or empty list adds nothing. Otherwise each element is cast to FileInfo and appended
     * in list order.
     */
    private void addAttachments(List files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        for (int i = 0; i < files.size(); i++) {
            adapter.addItem((FileInfo) files.get(i));
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSubmitClick(View view) {
        submitFeedback();
    }

    private void onCopyWechatClick(View view) {
        copyToClipboard("example_wechat");
    }

    private void onCopyServiceIdClick(View view) {
        copyToClipboard("10000000");
    }

    private void onCopyPhoneClick(View view) {
        copyToClipboard("10000000000");
    }

    private void onCopyEmailIdClick(View view) {
        copyToClipboard("10000000");
    }

    /**
     * The subject carries the app name and the current uid. Any RuntimeException thrown while
     * building or launching the email, such as no app handling the intent, is logged and shown as
     * a short toast instead of crashing.
     */
    private void onSendEmailClick(View view) {
        try {
            EditText contentInput = findViewById(R.id.feedback_content);
            int uid = AppContext.getUid();
            sendFeedbackEmail(this, "Feedback - " + Logger.getAppName() + " - UID(" + uid + ")",
                contentInput.getText().toString(),
                "feedback@support.example");
        } catch (RuntimeException e) {
            Logger.log(e.getMessage());
            ToastUtil.showResShortToast(R.string.email_send_failed);
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    public void onAddClick(int count) {
        // The adapter's "add" cell was tapped: the picker opens. The count itself is not used.
        loadAttachments();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * openAllFile hands the picked list to addAttachments.
     */
    void loadAttachments() {
        openAllFile(files -> addAttachments(files));
    }

    /**
     * Subject and body are URI-encoded, so spaces, "&" or "?" in the feedback do not break the
     * mailto query. The same values are also added as extras, and a chooser lets the user pick the
     * mail app.
     */
    public void sendFeedbackEmail(Context context, String subject, String body, String to) {
        Uri uri = Uri.parse("mailto:" + to +
                "?subject=" + Uri.encode(subject) +
                "&body=" + Uri.encode(body));

        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        context.startActivity(
            Intent.createChooser(intent, "选择邮箱"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kt_activity_feedback);
        findViewById(R.id.feedback_back).setOnClickListener(view -> onBackClick(view));
        findViewById(R.id.feedback_submit).setOnClickListener(view -> onSubmitClick(view));
        adapter = new FileAdapter(this, this);
        recyclerView = findViewById(R.id.attachment_list);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adjustScrollForKeyboard(findViewById(R.id.feedback_root), findViewById(R.id.feedback_submit));
        findViewById(R.id.top_extra_view).setVisibility(View.GONE);
        findViewById(R.id.top_extra_label).setVisibility(View.GONE);
        EditText contactInput = findViewById(R.id.feedback_contact);

        // Guests get a general contact hint with no length cap. Other users get a phone hint and
        // an 11-character cap, so with the minimum check in submitFeedback their contact must be 6
        // to 11 characters long.
        if(Logger.isGuest()) {
            contactInput.setHint(R.string.hint_contact_global);
        } else {
            InputFilter lengthFilter = new InputFilter.LengthFilter(11);
            contactInput.setFilters(new InputFilter[] {lengthFilter});
            contactInput.setHint(R.string.hint_contact_phone);
        }
        findViewById(R.id.bottom_extra_view).setVisibility(View.GONE);
        findViewById(R.id.bottom_extra_label).setVisibility(View.GONE);
        findViewById(R.id.copy_wechat).setOnClickListener(view -> onCopyWechatClick(view));
        findViewById(R.id.copy_service_id).setOnClickListener(view -> onCopyServiceIdClick(view));
        findViewById(R.id.copy_phone).setOnClickListener(view -> onCopyPhoneClick(view));
        findViewById(R.id.copy_email_id).setOnClickListener(view -> onCopyEmailIdClick(view));
        findViewById(R.id.send_email).setOnClickListener(view -> onSendEmailClick(view));

        TextView appVersion = findViewById(R.id.version_text);
        appVersion.setText(LoginMgr.getInstance().getVersionInfo());
    }

    /**
     * Permission results go to PermissionHelper before the superclass sees them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Checks run in a fixed order: the debug command first, then empty fields, then contact
     * length. Only input that passes all of them shows the loading indicator and is sent.
     */
    void submitFeedback() {
        EditText inputContent = findViewById(R.id.feedback_content);
        EditText inputContact = findViewById(R.id.feedback_contact);
        String content = inputContent.getText().toString();
        String contact = inputContact.getText().toString();

        AppActionMgr manager = AppActionMgr.getInstance();
        // A debug command typed as the content is handled locally; nothing is sent.
        if (manager.handleDebugCommand(content)) {
            return;
        }

        // isEmpty tests length only, so content made only of spaces still passes.
        if (content.isEmpty() || contact.isEmpty()) {
            tip(R.string.content_required);
            return;
        }
        // Example: a 5-character contact such as "12345" is rejected, while "123456" passes.
        if (contact.length() < 6) {
            tip(R.string.contact_too_short);
            return;
        }

        Uri[] uris = adapter.getFileUris();

        HashMap<String, Object> map = new HashMap<>();
        map.put("content", content);
        map.put("files", uris);

        // Both paths hide this indicator before finishing.
        showLoading();

        // Both outcomes hide the loading indicator and close the screen. An error is not reported
        // to the user here.
        manager.submitRequest(map, contact, new Callback<Boolean>() {

            @Override
            public void onError(Object error) {
                hideLoading();
                finish();
            }

            @Override
            public void onSuccess(Boolean sent) {
                hideLoading();
                finish();
            }
        });
    }
}
