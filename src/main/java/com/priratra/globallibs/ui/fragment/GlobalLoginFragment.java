/*
 * Shows the overseas sign-in landing page inside a NavDialog; its only sign-in route is navigating
 * to the email page. The primary button goes there directly. The login button goes there only once
 * the agreement box is ticked; otherwise it opens the LoginDialogs prompt with a
 * GlobalLoginCallback, and onAgreementAccepted then ticks the box and navigates. The secondary
 * button dismisses the NavDialog. The agreement state is shared with the other pages through the
 * parent fragment's NavDialog.NavViewModel.
 */
package com.priratra.globallibs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.priratra.globallibs.base.BaseFragment;

import app.dialog.NavDialog;
import app.dialog.LoginDialogs;

import com.prilevio.word.R;

import db.GlobalLoginBinding;

import sb.GlobalLoginCallback;

public class GlobalLoginFragment extends BaseFragment {
    private NavDialog.NavViewModel loginViewModel;

    private GlobalLoginBinding binding;

    /**
     * Static entry that lets outside code reach the private onAgreementAccepted; the result
     * argument is not read.
     */
    public static void notifyAgreementAccepted(
            GlobalLoginFragment instance,
            Object result
    ) {
        instance.onAgreementAccepted(result);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = GlobalLoginBinding.inflate(inflater,container,false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the agreement choice from the ViewModel shared with the other login pages, so the
        // checkbox matches what was chosen there.
        loginViewModel = new ViewModelProvider(requireParentFragment()).get(NavDialog.NavViewModel.class);
        binding.agreement.setAgree(loginViewModel.enabled);
        bindListeners();

        Fragment parent = getParentFragment();
        // Walks up to the enclosing NavDialog and notifies it; throws when the page is hosted
        // anywhere else.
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
        // Toggles the box and stores the new state so the other pages see it.
        binding.agreement.setAgree(!binding.agreement.isAgreed());
        loginViewModel.enabled = binding.agreement.isAgreed();
    }

    private void onAgreementAccepted(Object result) {
        binding.agreement.setAgree(true);
        loginViewModel.enabled = true;
        login();
    }

    /**
     * Nothing is authenticated here; this only moves to destination_mode4, the same page the
     * primary button opens.
     */
    private void login() {
        // Email is the only sign-in the overseas pages have.
        NavHostFragment.findNavController(this).navigate(R.id.destination_mode4);
    }

    private void onPrimaryClicked(View view) {
        // Email login page.
        NavHostFragment.findNavController(this).navigate(R.id.destination_mode4);
    }

    private void onLoginClicked(View view) {
        doLogin();
    }

    private void onSecondaryClicked(View view) {
        closeDialog();
    }

    private void doLogin() {
        // With the box ticked the page navigates at once; otherwise navigation waits for the
        // prompt to report acceptance.
        if (binding.agreement.isAgreed()) {
            login();
            return;
        }

        new LoginDialogs().requireLogin(
                getActivity(), new GlobalLoginCallback(GlobalLoginFragment.this));
    }

    private void closeDialog() {
        // The pages sit in the NavHostFragment, whose parent is the NavDialog.
        ((NavDialog) requireParentFragment().requireParentFragment()).dismissSelf();
    }
}
