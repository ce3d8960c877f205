package sb;

import callback.ResultCallback;

import com.priratra.globallibs.ui.fragment.EmailLoginFragment;

/**
 * Continues the email login once the agreement prompt is accepted.
 */
public class EmailLoginCallback implements ResultCallback<Object> {
    private final EmailLoginFragment fragment;
    private final String account;
    private final String code;

    public EmailLoginCallback(EmailLoginFragment fragment, String account, String code) {
        this.fragment = fragment;
        this.account = account;
        this.code = code;
    }

    @Override
    public void onSuccess(Object result) {
        EmailLoginFragment.notifyAgreementAccepted(fragment, account, code, result);
    }
}
