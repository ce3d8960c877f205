package sb;

import callback.ResultCallback;

import com.priratra.globallibs.ui.fragment.ChinaLoginFragment;

/**
 * Continues the china login page once the agreement prompt is accepted.
 */
public class ChinaLoginCallback implements ResultCallback<Object> {
    private final ChinaLoginFragment fragment;

    public ChinaLoginCallback(ChinaLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        ChinaLoginFragment.notifyAgreementAccepted(fragment, result);
    }
}
