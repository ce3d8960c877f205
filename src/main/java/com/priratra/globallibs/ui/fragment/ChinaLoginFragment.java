/*
 * Shows the mainland sign-in page inside a NavDialog. The page offers a button that signs in
 * through LoginMgr.loginWithWechat, a button to the phone page, a close button and an agreement
 * checkbox. The checkbox state lives in a NavDialog.NavViewModel taken from the parent fragment,
 * so pages under that parent share it. When the box is ticked, doLogin calls login directly.
 * Otherwise it opens the LoginDialogs agreement prompt with a ChinaLoginCallback, and
 * onAgreementAccepted later ticks the box and calls login. A successful sign-in dismisses the
 * NavDialog two levels up.
 */
package com.priratra.globallibs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.priratra.globallibs.base.BaseFragment;

import db.ChinaLoginBinding;

import app.dialog.NavDialog;
import app.dialog.LoginDialogs;
import app.dialog.ToastUtil;

import com.prilevio.word.R;

import callback.Callback;

import com.priratra.globallibs.business.LoginMgr;

import sb.ChinaLoginCallback;

public class ChinaLoginFragment extends BaseFragment {
    private NavDialog.NavViewModel loginViewModel;

    private ChinaLoginBinding binding;

    /**
     * Static entry that lets outside code reach the private onAgreementAccepted; the result
     * argument is passed along but never read there.
     */
    public static void notifyAgreementAccepted(
            ChinaLoginFragment instance,
            Object result
    ) {
        instance.onAgreementAccepted(result);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = ChinaLoginBinding.inflate(inflater,container,false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);
        // The ViewModel is scoped to the parent fragment, not to this page, so the agreement
        // choice carries over between login pages under that parent. The checkbox is seeded from
        // it before the listeners are bound.
        loginViewModel = new ViewModelProvider(requireParentFragment()).get(NavDialog.NavViewModel.class);
        binding.agreement.setAgree(loginViewModel.enabled);
        bindListeners();

        Fragment parent = getParentFragment();
        // Walks up the ancestors until a NavDialog is found. The page has no host without one, so
        // reaching the top without finding it throws.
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
        binding.primaryButton.setOnClickListener(this::onPrimaryClicked);
        binding.loginButton.setOnClickListener(this::onLoginClicked);
        binding.secondaryButton.setOnClickListener(this::onSecondaryClicked);
        binding.agreement.setOnClickListener(this::onAgreeClicked);
    }

    private void onAgreeClicked(View view) {
        // Flips the checkbox, then copies the new state into the shared ViewModel so the other
        // pages start with the same choice.
        binding.agreement.setAgree(!binding.agreement.isAgreed());
        loginViewModel.enabled = binding.agreement.isAgreed();
    }

    private void onAgreementAccepted(Object result) {
        binding.agreement.setAgree(true);
        loginViewModel.enabled = true;
        login();
    }

    private void login() {
        // The activity is cast to AppCompatActivity, so a host of any other type throws
        // ClassCastException here. On success the dialog is dismissed; on failure the error is
        // turned into text by ToastUtil.toMessage and shown.
        LoginMgr.getInstance().loginWithWechat((AppCompatActivity) requireActivity(), new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean res) {
                closeDialog();
            }

            @Override
            public void onError(Object errMsg) {
                ToastUtil.showTextWithContext(getContext(), ToastUtil.toMessage(errMsg));
            }
        });
    }

    private void onPrimaryClicked(View view) {
        // Phone login page.
        NavHostFragment.findNavController(this).navigate(R.id.destination_mode2);
    }

    private void onLoginClicked(View view) {
        doLogin();
    }

    private void onSecondaryClicked(View view) {
        closeDialog();
    }

    private void doLogin() {
        // With the box ticked, sign-in starts at once. Otherwise it waits until the prompt reports
        // acceptance through onAgreementAccepted.
        if (binding.agreement.isAgreed()) {
            login();
            return;
        }

        new LoginDialogs().requireLogin(
                getActivity(), new ChinaLoginCallback(ChinaLoginFragment.this));
    }

    private void closeDialog() {
        // The pages sit in the NavHostFragment, whose parent is the NavDialog.
        ((NavDialog) requireParentFragment().requireParentFragment()).dismissSelf();
    }
}
