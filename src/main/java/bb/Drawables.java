package bb;

import com.prilevio.word.R;

public class Drawables {
    // Kotlin OCR library (com.obtevel.ocrlibs_kt)
    public static final int childIcon104 = R.drawable.ocr_kt_child_icon;
    public static final int childIcon101 = R.drawable.ocr_kt_child_icon;
    public static final int childIcon102 = R.drawable.ocr_kt_child_icon;
    public static final int scanLine = R.drawable.ocr_kt_scan_line;
    // Phone login and bind dialogs
    public static final int sendCodeEnabledBg = R.drawable.send_code_enabled_bg;
    public static final int sendCodeDisabledBg = R.drawable.send_code_disabled_bg;
    public static final int loginEnabledBg = R.drawable.login_enabled_bg;
    public static final int loginDisabledBg = R.drawable.login_disabled_bg;
    public static final int bgTagNormal = R.drawable.bg_tag_normal;
    public static final int bgTagSelected = R.drawable.bg_tag_selected;
    public static final int sendCodeActive = R.drawable.send_code_enabled_bg;
    public static final int sendCodeInactive = R.drawable.send_code_disabled_bg;
    public static final int submitActive = R.drawable.login_enabled_bg;
    public static final int submitInactive = R.drawable.login_disabled_bg;
    public static final int storageGuideFrame1 = R.drawable.storage_guide_frame1;
    public static final int storageGuideFrame2 = R.drawable.storage_guide_frame2;
    // com.welbelio.ktlibs report form
    public static final int reasonNormalBg = R.drawable.bg_tag_normal;
    public static final int reasonSelectedBg = R.drawable.bg_tag_selected;
}
