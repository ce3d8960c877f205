/*
 * Shows the consent and login prompts and reports their outcome through callbacks. requireAccess
 * reports success at once when privacy consent is already recorded. Otherwise it hands the
 * agreements and icon to OptionFragment through static fields and wraps the caller's callback in a
 * DialogCallbackAdapter, so a confirmation ends in finishLogin. showMessageDialog builds the tip
 * dialog and routes its four buttons to a LoginChoices: cancel and confirm dismiss first and then
 * notify, while the two links open a policy page only when the handler returns false. requireLogin
 * and showDialog both enter showMessageDialog without a custom message.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prilevio.word.R;

import com.priratra.globallibs.business.AccountManager;
import com.priratra.globallibs.ui.UiUtils;

import jb.LoginChoices;
import callback.ResultCallback;

import agreement.Agreement;

public class LoginDialogs {
    private static LoginDialogs instance;

    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static LoginDialogs getInstance() {
        if (instance == null) {
            instance = new LoginDialogs();
        }
        return instance;
    }

    /**
     * The SDK is initialised before the result is reported, so callers can use it inside onSuccess.
     */
    private static void completeLogin(ResultCallback resultCallback) {
        AccountManager.getInstance().initSdk();
        resultCallback.onSuccess(null);
    }

    /**
     * Dismisses before notifying, so the handler runs with the tip already closing.
     */
    private static void dismissAndCancel(AlertDialog dialog, LoginChoices choices, View v) {
        UiUtils.dismissSafely(dialog);
        choices.onCancel();
    }

    private static void dismissAndConfirm(AlertDialog dialog, LoginChoices choices, View v) {
        UiUtils.dismissSafely(dialog);
        choices.onAccept();
    }

    /**
     * A true return from onSecondary means the handler dealt with the click itself; false falls
     * back to the privacy policy page.
     */
    private static void onSecondaryClick(LoginChoices choices, Activity activity, View v) {
        if (!choices.onSecondary()) {
            PolicyDialog.getInstance().showPrivacyPolicy(activity);
        }
    }

    /**
     * Same rule as the privacy link: a false return from onPrimary opens the user agreement page.
     */
    private static void onPrimaryClick(LoginChoices choices, Activity activity, View v) {
        if (!choices.onPrimary()) {
            PolicyDialog.getInstance().showUserAgreement(activity);
        }
    }

    /**
     * Once privacy consent is recorded the option screen is skipped and the callback fires at once
     * with null.
     * Otherwise the callback fires only when the option screen is confirmed.
     */
    public static void requireAccess(AppCompatActivity context, Agreement[] items, int iconRes, ResultCallback resultCallback) {
        if (AccountManager.getInstance().hasPrivacyConsent()) {
            resultCallback.onSuccess(null);
            return;
        }

        // OptionFragment reads these from static fields shared by every instance, so they must be
        // set before the fragment is created, and each call replaces the values left by the
        // previous one.
        OptionFragment.items = items;
        OptionFragment.iconRes = iconRes;
        OptionFragment op = new OptionFragment();
        // Confirming the option screen goes through DialogCallbackAdapter to finishLogin, so the
        // SDK is initialised before resultCallback.onSuccess fires.
        op.showWithListener(context, new DialogCallbackAdapter(resultCallback));
    }

    /**
     * A msgId of zero or less keeps the layout's default message text; showDialog relies on this
     * by passing 0.
     */
    public void showMessageDialog(Activity activity, int msgId, LoginChoices choices) {
        View alertCustomDialog = LayoutInflater.from(activity).inflate(R.layout.dialog_agreement_tip, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setView(alertCustomDialog);
        // The dialog is created before the listeners are attached so that each lambda can capture
        // it for dismissal.
        AlertDialog dialog = alert.create();
        if (msgId > 0) {
            TextView tv = alertCustomDialog.findViewById(R.id.message_text);
            tv.setText(msgId);
        }

        alertCustomDialog.findViewById(R.id.cancel_button).setOnClickListener(v -> {
            dismissAndCancel(dialog, choices, v);
        });
        alertCustomDialog.findViewById(R.id.confirm_button).setOnClickListener(v -> {
            dismissAndConfirm(dialog, choices, v);
        });
        alertCustomDialog.findViewById(R.id.privacy_link).setOnClickListener(v -> {
            onSecondaryClick(choices, activity, v);
        });
        alertCustomDialog.findViewById(R.id.agreement_link).setOnClickListener(v -> {
            onPrimaryClick(choices, activity, v);
        });

        dialog.show();
    }

    /**
     * Entry point used by DialogCallbackAdapter when the option screen is confirmed.
     */
    public static void finishLogin(ResultCallback resultCallback) {
        completeLogin(resultCallback);
    }

    /**
     * Shows the dialog on the shared instance rather than on this one. Accepting reports null
     * success to d, while cancelling reports nothing. Both links open their policy pages because
     * onPrimary and onSecondary return false.
     */
    public void requireLogin(Activity activity, ResultCallback<Object> d) {
        getInstance().showDialog(activity, new LoginChoices() {

            @Override
            public void onAccept() {
                d.onSuccess(null);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public boolean onPrimary() {
                return false;
            }

            @Override
            public boolean onSecondary() {
                return false;
            }
        });
    }

    /**
     * Shows the tip dialog with the layout's default message.
     */
    public void showDialog(Activity activity, LoginChoices choices) {
        showMessageDialog(activity, 0, choices);
    }
}
