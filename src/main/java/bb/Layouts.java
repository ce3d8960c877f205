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
    public static final int progressDialog = R.layout.dialog_progress;
    public static final int inputDialog = R.layout.dialog_input;
    // Kotlin OCR library (com.obtevel.ocrlibs_kt)
    public static final int item_picture = R.layout.item_picture;
    public static final int activityChat = R.layout.activity_chat;
    public static final int activity_feedback = R.layout.activity_feedback;
    public static final int activity_privacy = R.layout.activity_privacy;
    public static final int item_policy_text = R.layout.item_policy_text;
    public static final int item_policy_section = R.layout.item_policy_section;
    public static final int agreeUserAgreement = R.layout.agree_user_agreement;
    public static final int itemHotQuestion = R.layout.item_hot_question;
    public static final int itemFeedbackImage = R.layout.item_feedback_image;
    public static final int itemFeedbackFile = R.layout.item_feedback_file;
    public static final int backButtonFragment = R.layout.fragment_back_button;
    public static final int scopedStorageDialog = R.layout.dialog_scoped_storage;
    // com.welbelio.ktlibs screens
    public static final int ktActivityChat = R.layout.kt_activity_chat;
    public static final int ktActivityFeedback = R.layout.kt_activity_feedback;
    public static final int ktActivityPrivacy = R.layout.kt_activity_privacy;
    public static final int activity_doc_editor = R.layout.kt_activity_doc_editor;
    public static final int item_privacy_section = R.layout.kt_item_privacy_section;
    public static final int item_privacy_line = R.layout.kt_item_privacy_line;
    public static final int dialogServiceChoice = R.layout.dialog_service_choice;
}
