package sb;

import callback.ResultCallback;

import com.priratra.globallibs.ui.fragment.PhoneLoginFragment;

/**
 * Continues the phone login once the agreement prompt is accepted.
 */
public class PhoneLoginCallback implements ResultCallback<Object> {
    private final PhoneLoginFragment fragment;
    private final String account;
    private final String code;

    public PhoneLoginCallback(PhoneLoginFragment fragment, String account, String code) {
        this.fragment = fragment;
        this.account = account;
        this.code = code;
    }

    @Override
    public void onSuccess(Object result) {
        PhoneLoginFragment.notifyAgreementAccepted(fragment, account, code, result);
    }
}
