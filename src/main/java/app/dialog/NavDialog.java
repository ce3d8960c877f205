/*
 * Shows a bottom-anchored dialog holding a navigation host, which opens one of four login-flow
 * destinations chosen by startDestination. The caller sets startDestination before the view is
 * created. onViewCreated navigates there and installs a back-key handler. On back, the current
 * destination's label decides whether to pop one page or close the whole dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.prilevio.word.R;
import core.Logger;

import com.priratra.globallibs.base.BaseDialogFragment;

import db.NavDialogBinding;

import jb.NavActions;

public class NavDialog extends BaseDialogFragment {
    /**
     * Values 1 to 4 pick destination_mode1 to destination_mode4; any other value leaves the
     * navigation graph on its own start page.
     */
    int startDestination;
    private NavDialogBinding binding;
    private NavViewModel viewModel;
    private NavController navController;

    private void handleDestinationChanged(NavDestination destination) {
        // Without a label no page can be matched, so back does nothing.
        if (destination == null || destination.getLabel() == null) {
            return;
        }
        Logger.log(destination.getLabel().toString());
        // A page opened as the start closes the dialog; one reached from another page goes back to it.
        if (destination.getLabel().equals("PhoneLoginFragment")) {
            // Example: opened with 2, back on PhoneLoginFragment closes the dialog; opened with 1
            // and then navigated to PhoneLoginFragment, back pops to the earlier page.
            switch (startDestination) {
                case 2 -> {
                    dismissSelf();
                }

                default -> {
                    navController.popBackStack();
                }
            }
        } else if (destination.getLabel().equals("EmailLoginFragment")) {
            switch (startDestination) {
                case 4 -> {
                    dismissSelf();
                }

                default -> {
                    navController.popBackStack();
                }
            }
        } else if (destination.getLabel().equals("ChinaLoginFragment")) {
            dismissSelf();
        } else {
            dismissSelf();
        }
    }

    private boolean onBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key release counts, so one press is handled once rather than for both the down
        // and the up event.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }

        NavDestination currentDestination = navController.getCurrentDestination();
        handleDestinationChanged(currentDestination);
        // Returning true consumes the back key, so the dialog's default handling never runs.
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = NavDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // 设置对话框宽度为手机宽度，高度自适应
                window.setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT
                );
                // 设置动画
                window.setWindowAnimations(R.style.BottomDialog);
                // 设置对话框位于屏幕底部
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);


            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(NavViewModel.class);
        // The layout must hold a NavHostFragment with id nav_host; the cast fails otherwise.
        navController = ((NavHostFragment) getChildFragmentManager().findFragmentById(R.id.nav_host)).getNavController();
        switch (startDestination) {
            case 1 -> {
                navController.navigate(R.id.destination_mode1);
            }
            case 3 -> {
                navController.navigate(R.id.destination_mode3);
            }
            case 2 -> {
                navController.navigate(R.id.destination_mode2);
            }
            case 4 -> {
                navController.navigate(R.id.destination_mode4);
            }
        }
        // Cancelable is set false again once the view exists, next to the key listener, so back
        // goes only through onBackKey.
        setCancelable(false);
        getDialog().setOnKeyListener(this::onBackKey);
    }

    /**
     * Called by each login page once its view exists.
     */
    public void onChildViewCreated() {
    }

    public NavActions getActions() {
        return null;
    }

    public static class NavViewModel extends ViewModel {
        /**
         * Captures Logger.isEnabled() once, when the view model is created; the model is scoped to
         * this dialog.
         */
        public boolean enabled = Logger.isEnabled();
    }
}
