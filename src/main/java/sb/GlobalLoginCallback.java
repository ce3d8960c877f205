package sb;

import callback.ResultCallback;

import com.priratra.globallibs.ui.fragment.GlobalLoginFragment;

/**
 * Continues the global login page once the agreement prompt is accepted.
 */
public class GlobalLoginCallback implements ResultCallback<Object> {
    private final GlobalLoginFragment fragment;

    public GlobalLoginCallback(GlobalLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        GlobalLoginFragment.notifyAgreementAccepted(fragment, result);
    }
}
