/*
 * Shows the email sign-in page inside a NavDialog. The page has an email field, a 4-character code
 * field, a send-code button, a login button, an agreement checkbox and a button to the other
 * sign-in choices. Text watchers recompute accountValid and codeValid on every edit, and those
 * flags decide which buttons are enabled or clickable. Both sending a code and signing in only
 * show a toast saying email sign-in is not supported yet. If the agreement box is unticked, the
 * login goes through the LoginDialogs prompt with an EmailLoginCallback that carries the typed
 * account and code.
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
import androidx.navigation.fragment.NavHostFragment;

import com.priratra.globallibs.base.BaseFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.dialog.NavDialog;
import app.dialog.LoginDialogs;
import app.dialog.ToastUtil;

import com.prilevio.word.R;

import db.EmailLoginBinding;

import sb.EmailLoginCallback;

public class EmailLoginFragment extends BaseFragment {
    private NavDialog.NavViewModel loginViewModel;
    private EmailLoginBinding binding;

    /**
     * Both flags start false and are set only by the text watchers, so each reflects the latest
     * edit of its field.
     */
    private boolean accountValid;
    private boolean codeValid;
    private CountDownTimer countDownTimer;

    /**
     * Static entry to the private onAgreementAccepted. It carries the account and code captured
     * before the prompt, so the same attempt can resume.
     */
    public static void notifyAgreementAccepted(EmailLoginFragment instance,
                                               String account,
                                               String code,
                                               Object result
    ) {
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
        binding = EmailLoginBinding.inflate(inflater, container, false);
        // Ticks the box at inflation; onViewCreated then overwrites this with the value in the
        // shared ViewModel.
        binding.agreement.setAgree(true);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Cancels a running countdown so its callbacks stop once the fragment is destroyed; null
        // means no countdown was ever started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Shares the agreement state with the other login pages under the same parent fragment.
        loginViewModel = new ViewModelProvider(requireParentFragment()).get(NavDialog.NavViewModel.class);
        binding.agreement.setAgree(loginViewModel.enabled);
        bindListeners();

        Fragment parent = getParentFragment();
        // Finds the enclosing NavDialog at any depth and tells it the page's view exists; throws
        // if there is none.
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

        // Email input handling
        binding.emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The address is trimmed first, so spaces at either end do not make it invalid.
                // The send-code button follows the result.
                String email = editable.toString().trim();
                setAccountValid(isValidEmail(email));
                binding.sendCodeButton.setEnabled(accountValid);
                updateSubmitState();
            }
        });

        // Code input handling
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
                // Only the trimmed length is checked, not that the characters are digits. For
                // example, "ab12" counts as valid while "123" does not.
                setCodeValid(code.length() == 4); // 4-digit code
                binding.loginButton.setEnabled(codeValid);
                updateSubmitState();
            }
        });

        // Send code, login and agreement
        binding.sendCodeButton.setOnClickListener(this::onSendCodeClicked);
        binding.loginButton.setOnClickListener(this::onLoginClicked);
        binding.agreement.setOnClickListener(this::onAgreeClicked);
    }

    private boolean isValidEmail(String email) {
        String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }

    private void onAgreeClicked(View view) {
        binding.agreement.setAgree(!binding.agreement.isAgreed());
        loginViewModel.enabled = binding.agreement.isAgreed();
    }

    private void updateSubmitState() {
        // The login button is clickable only when both flags hold. Its enabled state is set
        // separately, from codeValid alone.
        binding.loginButton.setClickable(accountValid && codeValid);
    }

    private void onOtherLoginClick(View view) {
        // Other login methods.
        NavHostFragment.findNavController(this).navigate(R.id.destination_mode3);
    }

    private void onSendCodeClicked(View view) {
        // Ignores taps while the address is invalid.
        if (!accountValid) {
            return;
        }
        String account = binding.emailInput.getText().toString();
        // The backend has no email code endpoint.
        ToastUtil.showTextWithContext(getContext(), "暂不支持邮箱登录");
    }

    private void onLoginClicked(View view) {
        doLogin();
    }

    /**
     * Ticks the box, records acceptance in the shared ViewModel, then retries with the account and
     * code that were read before the prompt opened.
     */
    private void onAgreementAccepted(String account, String code, Object result) {
        binding.agreement.setAgree(true);
        loginViewModel.enabled = true;
        login(account, code);
    }

    private void login(String account, String code) {
        // The backend has no email login endpoint.
        ToastUtil.showTextWithContext(getContext(), "暂不支持邮箱登录");
    }

    private void doLogin() {
        // The raw field text is read untrimmed. It goes straight to login, or, if the box is
        // unticked, into the callback so the attempt can resume after acceptance.
        String account = binding.emailInput.getText().toString();
        String code = binding.codeInput.getText().toString();
        if (binding.agreement.isAgreed()) {
            login(account, code);
            return;
        }

        new LoginDialogs().requireLogin(
                getActivity(), new EmailLoginCallback(EmailLoginFragment.this, account, code));
    }
}
