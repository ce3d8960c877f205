package bb;

import com.prilevio.word.R;

public class ResStrings {
    public static final int confirm = R.string.confirm;
    public static final int errorTitle = R.string.error_title;
    public static final int tipTypeOneText = R.string.tip_type_one_text;
    public static final int tipTypeTwoText = R.string.tip_type_two_text;
    public static final int userAgreementTitle = R.string.user_agreement_title;
    public static final int privacyPolicyTitle = R.string.privacy_policy_title;
    public static final int sdkListTitle = R.string.sdk_list_title;
    public static final int usageGuideTitle = R.string.usage_guide_title;
    public static final int networkError = R.string.network_error;
    public static final int defaultError = R.string.default_error;
    public static final int authError = R.string.auth_error;
    public static final int permissionError = R.string.permission_error;
    public static final int retryError = R.string.retry_error;
    public static final int warning = R.string.warning;
    public static final int offlineError = R.string.offline_error;
    public static final int requestFailed = R.string.request_failed;
    public static final int kickedError = R.string.kicked_error;
    public static final int loginError = R.string.login_error;
}
