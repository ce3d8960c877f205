/*
 * Shows the phone sign-in page inside a NavDialog. The page has a phone field, a code field, a
 * send-code button with a 60-second cooldown, a login button, an agreement checkbox and a button
 * to the other sign-in choices. Text watchers set accountValid and codeValid on every edit and
 * enable the buttons from them. Sending a code calls AccountManager.requestSms and starts the
 * cooldown on success. Signing in calls LoginMgr.loginWithCode and dismisses the NavDialog on
 * success. An unticked agreement box sends the login through the LoginDialogs prompt with a
 * PhoneLoginCallback carrying the typed number and code.
 */
package com.priratra.globallibs.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.priratra.globallibs.base.BaseFragment;

import app.dialog.NavDialog;
import app.dialog.LoginDialogs;
import app.dialog.ToastUtil;

import com.prilevio.word.R;

import callback.Callback;

import com.priratra.globallibs.business.AccountManager;
import com.priratra.globallibs.business.LoginMgr;

import com.priratra.globallibs.databinding.PhoneLoginBinding;

import sb.PhoneLoginCallback;

public class PhoneLoginFragment extends BaseFragment {
    private NavDialog.NavViewModel loginViewModel;
    private PhoneLoginBinding binding;

    /**
     * Both flags start false and change only in the text watchers.
     */
    private boolean accountValid;
    private boolean codeValid;
    private CountDownTimer countDownTimer;

    /**
     * Static entry to the private onAgreementAccepted. It resumes the sign-in with the number and
     * code captured before the prompt.
     */
    public static void notifyAgreementAccepted(PhoneLoginFragment instance, String account, String code, Object result) {
        instance.onAgreementAccepted(account, code, result);
    }

    public void setAccountValid(boolean accountValid) {
        this.accountValid = accountValid;
    }

    public void setCodeValid(boolean codeValid) {
        this.codeValid = codeValid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PhoneLoginBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Stops the cooldown so its ticks no longer write to the button after the fragment is
        // destroyed; null means no code was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The ViewModel is scoped to the parent fragment, so the agreement choice is shared with
        // the other login pages there.
        loginViewModel = new ViewModelProvider(requireParentFragment()).get(NavDialog.NavViewModel.class);
        binding.agreement.setAgree(loginViewModel.enabled);
        bindListeners();

        Fragment parent = getParentFragment();
        // Locates the enclosing NavDialog at any depth and notifies it; throws if the page has no
        // such ancestor.
        while (parent != null && !(parent instanceof NavDialog)) {
            parent = parent.getParentFragment();
        }

        if (parent instanceof NavDialog) {
            NavDialog navDialog = (NavDialog) parent;
            navDialog.onChildViewCreated();
        } else {
            throw new RuntimeException("Can't find NavDialog in parent fragments");
        }
    }

    private void bindListeners() {
        binding.optionButton.setOnClickListener(this::onOtherLoginClick);

        // 手机号
        binding.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed before checking. The result gates the send-code button and, together
                // with codeValid, whether login is clickable.
                String phone = editable.toString().trim();
                setAccountValid(isValidPhone(phone));
                binding.sendCodeButton.setEnabled(accountValid);
                updateSubmitState();
            }
        });

        // 验证码
        binding.codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String code = editable.toString().trim();
                // Only the trimmed length matters: "1234" and "ab12" pass, "123" fails.
                setCodeValid(code.length() == 4); // 4位数字验证码
                binding.loginButton.setEnabled(codeValid);
                updateSubmitState();
            }
        });

        // 发送验证码、登录、同意协议
        binding.sendCodeButton.setOnClickListener(this::onSendCodeClicked);
        binding.loginButton.setOnClickListener(this::onLoginClicked);
        binding.agreement.setOnClickListener(this::onAgreeClicked);
    }

    private boolean isValidPhone(String phone) {
        // Only the length is checked. " 12345678901 " trims to 11 characters and passes, 10 or 12
        // characters fail, and letters are not rejected.
        return phone.length() == 11;
    }

    private void onAgreeClicked(View view) {
        binding.agreement.setAgree(!binding.agreement.isAgreed());
        loginViewModel.enabled = binding.agreement.isAgreed();
    }

    private void updateSubmitState() {
        // Login becomes clickable only when both the number and the code are valid.
        binding.loginButton.setClickable(accountValid && codeValid);
    }

    private void onOtherLoginClick(View view) {
        // Other login methods.
        NavHostFragment.findNavController(this).navigate(R.id.destination_mode1);
    }

    private void onSendCodeClicked(View view) {
        // Ignores taps unless the current number has 11 characters.
        if (!accountValid) {
            return;
        }
        String account = binding.phoneInput.getText().toString();
        // The value passed to onSuccess is not used; success only starts the cooldown. On failure,
        // the error's text is shown with a fixed suffix appended.
        AccountManager.getInstance().requestSms(account, new Callback<String>() {
            @Override
            public void onSuccess(String vcode) {
                startCountdown();
            }

            @Override
            public void onError(Object error) {
                ToastUtil.showTextWithContext(getContext(), error + "手机号不合法");
            }
        });
    }

    private void startCountdown() {
        // Disabled first so the same number cannot request another code during the cooldown.
        binding.sendCodeButton.setEnabled(false);
        // 60000 ms in total with 1000 ms ticks. Each tick shows whole seconds by integer division,
        // so 45600 ms left shows "45s".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                binding.sendCodeButton.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Restores the label and re-enables the button only if the number currently typed
                // is still valid.
                binding.sendCodeButton.setText("获取验证码");
                binding.sendCodeButton.setEnabled(accountValid);
            }
        }.start();
    }

    private void onLoginClicked(View view) {
        doLogin();
    }

    private void onAgreementAccepted(String account, String code, Object result) {
        binding.agreement.setAgree(true);
        loginViewModel.enabled = true;
        login(account, code);
    }

    private void login(String account, String code) {
        // The host must be an AppCompatActivity or the cast throws. Success dismisses the whole
        // dialog; every failure shows the same fixed message, whatever the error.
        LoginMgr.getInstance().loginWithCode((AppCompatActivity) requireActivity(), account, code, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean res) {
                closeDialog();
            }

            @Override
            public void onError(Object error) {
                ToastUtil.showTextWithContext(getContext(), "验证码或手机号错误");
            }
        });
    }

    private void doLogin() {
        // Both fields are read untrimmed and passed on as typed, either to login or into the
        // callback for use after acceptance.
        String account = binding.phoneInput.getText().toString();
        String code = binding.codeInput.getText().toString();
        if (binding.agreement.isAgreed()) {
            login(account, code);
            return;
        }

        new LoginDialogs().requireLogin(
                requireActivity(), new PhoneLoginCallback(PhoneLoginFragment.this, account, code));
    }

    /**
     * Throws if either parent is missing or the grandparent is not a NavDialog.
     */
    private void closeDialog() {
        // The pages sit in the NavHostFragment, whose parent is the NavDialog.
        ((NavDialog) requireParentFragment().requireParentFragment()).dismissSelf();
    }
}
