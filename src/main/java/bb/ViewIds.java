package bb;

import com.prilevio.word.R;

public class ViewIds {
    public static final int messageText = R.id.message_text;
    public static final int cancelButton = R.id.cancel_button;
    public static final int confirmButton = R.id.confirm_button;
    public static final int privacyLink = R.id.privacy_link;
    public static final int agreementLink = R.id.agreement_link;
    public static final int tipText = R.id.tip_text;
    public static final int dialogTitle = R.id.dialog_title;
    public static final int dialogMessage = R.id.dialog_message;
    public static final int dialogCancel = R.id.dialog_cancel;
    public static final int dialogConfirm = R.id.dialog_confirm;
    public static final int optionsTitle = R.id.options_title;
    public static final int optionsSubtitle = R.id.options_subtitle;
    public static final int optionsItem1 = R.id.options_item1;
    public static final int optionsItem2 = R.id.options_item2;
    public static final int optionsItem3 = R.id.options_item3;
    public static final int webClose = R.id.web_close;
    public static final int webTitle = R.id.web_title;
    public static final int webView = R.id.web_view;
}
