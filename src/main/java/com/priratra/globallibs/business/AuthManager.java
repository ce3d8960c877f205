/*
 * Starts a payment and then polls the account until its VIP state is confirmed or the retries run
 * out. loginWithCode sends a WeChat pre-pay and passes the reply to AuthManagerServerCallback.
 * startFlow sends an Alipay pre-pay through requestByType and passes the reply to
 * AuthManagerActivityCallback. When either payment succeeds, resetAndCheck runs refreshAccount and
 * checkVip in a loop with a one-second delay between rounds. The singleton shares retryCount and
 * phone across calls, so each flow must enter the loop through resetAndCheck.
 */
package com.priratra.globallibs.business;

import android.app.Activity;

import core.Logger;
import callback.Callback;

public class AuthManager
{
    private static AuthManager instance;
    /**
     * Counts refreshAccount calls since the last reset. With maxRetries 3: after the reset it is
     * 0, and the first refresh makes it 1. Retries continue at 1, 2 and 3, so the check at 4
     * reports, giving at most four login-state checks.
     */
    int retryCount = 0;

    final int maxRetries = 3;

    public String phone;

    public AuthManager()
    {
    }

    public static AuthManager getInstance()
    {
        if (instance == null)
        {
            instance = new AuthManager();
        }
        return instance;
    }

    public void loginWithCode(String str, String str2, Callback callback)
    {
        // Stored before the request so that checkVip can report it after payment.
        phone = str2;
        ApiClient.getInstance().wxPrePay(str, str2, new AuthManagerServerCallback(this, callback));
    }

    void refreshAccount(final Callback<Boolean> callback)
    {
        // Incremented before the fetch, so a failed fetch still uses up one attempt.
        retryCount++;

        AccountManager.getInstance().ensureUserInfo(new Callback<Boolean>()
        {
            @Override
            public void onSuccess(Boolean success)
            {
                // Success and error both lead to checkVip, which reads whatever login state
                // AccountManager now holds.
                checkVip(callback);
            }

            @Override
            public void onError(Object obj)
            {
                checkVip(callback);
            }
        });
    }

    void checkVip(Callback<Boolean> callback)
    {
        boolean ok = AccountManager.getInstance().getLoginState();

        // Retries only while the state is false and the budget is not spent. A true state ends the
        // loop at once.
        if (!ok && retryCount <= maxRetries)
        {
            Logger.runDelayed(1000, () -> retryCheck(callback));
        }
        else
        {
            if (ok)
            {
                // Runs only once VIP is confirmed, reporting the SKU id stored by the last pay
                // request.
                ApiClient.getInstance().onPayComplete(phone);
            }
            // The caller always gets onSuccess with the final state. A VIP that was never
            // confirmed arrives as false, not through onError.
            callback.onSuccess(ok);
        }
    }

    /**
     * Type 3 and type 2 select their own endpoints, and any other value falls back to the legacy
     * call. The SKU id (code) is stored as phone for the purchase report after payment.
     */
    public void requestByType(int type, String cdk, String code, Callback callback)
    {
        phone = code;
        switch (type)
        {
            case 3:
                ApiClient.getInstance().alipayPrePayV2(cdk, code, callback);
                break;
            case 2:
                ApiClient.getInstance().alipayPrePayGama(cdk, code, callback);
                break;
            default:
                ApiClient.getInstance().alipayPrePayLegacy(cdk, code, callback);
                break;
        }
    }

    public void resetAndCheck(Callback<Boolean> callback)
    {
        // Without this reset, a second purchase on the shared instance would start with the count
        // left from the last one and might get no retries.
        retryCount = 0;
        refreshAccount(callback);
    }

    private void retryCheck(Callback callback)
    {
        refreshAccount(callback);
    }

    public void startFlow(Activity activity, int type, String cdk, String code, Callback callback)
    {
        requestByType(type, cdk, code, new AuthManagerActivityCallback(this, activity, callback));
    }
}
