package bb;

import com.prilevio.word.R;

public class Layouts {
    public static final int agreementDialog = R.layout.dialog_agreement_tip;
    public static final int messageDialog = R.layout.dialog_message;
    public static final int messageDialogStyle2 = R.layout.dialog_message_style2;
    public static final int messageDialogStyle3 = R.layout.dialog_message_style3;
    public static final int messageDialogStyle4 = R.layout.dialog_message_style4;
    public static final int dialogLoading = R.layout.dialog_loading;
    public static final int tipDialog = R.layout.dialog_tip;
    public static final int dialogOptions = R.layout.dialog_options;
    public static final int webDialog = R.layout.dialog_web;
}
