/*
 * Shows a message dialog that can't be cancelled, with a title, a message and two buttons set up
 * through the nested Builder, which passes its settings to a private constructor. When the view is
 * created, bindContent hides each part whose show flag is off, applies any non-null texts and
 * wires the buttons. Each button dismisses the dialog and then tells the optional DialogListener.
 * showIn and dismissSelf also report attach and dismiss to that listener, so a button press yields
 * onDismiss before onConfirm or cancel.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilevio.word.R;

import databinding.MessageBinding;

public class MessageDialog extends com.priratra.globallibs.base.BaseDialogFragment {

    /**
     * Set in onCreateView; bindContent reads it, so it must run only after inflation.
     */
    private MessageBinding binding;
    private DialogListener listener;
    /**
     * These flags and texts are copied from the Builder and applied once, in bindContent.
     */
    private boolean showPositive;
    private boolean showNegative;
    private boolean showMessage;
    private boolean showTitle;
    private String message;
    private String title;
    private String positiveText;
    private String negativeText;

    /**
     * With this constructor every show flag is false and the listener is null, so bindContent
     * hides the title, the message and the whole button bar.
     */
    public MessageDialog() {
        super();
    }

    /**
     * Each flag only hides a view and never makes one visible, so views start in whatever state
     * the layout gives them.
     */
    private void bindContent() {
        // The bar is hidden only when both buttons are, so a single button still shows.
        if (!showPositive) {
            if (!showNegative) binding.buttonBar.setVisibility(View.GONE);
            binding.positiveButton.setVisibility(View.GONE);
        }
        if (!showNegative) {
            binding.negativeButton.setVisibility(View.GONE);
        }
        if (!showMessage) {
            binding.messageText.setVisibility(View.GONE);
        }
        if (!showTitle) {
            binding.titleText.setVisibility(View.GONE);
        }
        // A null text leaves the layout's own text in place.
        if (message != null) {
            binding.messageText.setText(message);
        }
        if (title != null) {
            binding.titleText.setText(title);
        }
        if (positiveText != null) {
            binding.positiveButton.setText(positiveText);
        }
        if (negativeText != null) {
            binding.negativeButton.setText(negativeText);
        }
        // Both buttons are wired even when hidden, which costs nothing because a hidden button
        // takes no clicks.
        binding.positiveButton.setOnClickListener(this::onPositiveClick);
        binding.negativeButton.setOnClickListener(this::onNegativeClick);
    }

    private void onPositiveClick(View view) {
        // dismissSelf fires onDismiss first, then the confirm is reported.
        dismissSelf();
        if (listener != null) listener.onConfirm();
    }

    private void onNegativeClick(View view) {
        dismissSelf();
        // Same order as the positive button: onDismiss, then cancel.
        if (listener != null) listener.cancel();
    }

    @Override
    public void dismissSelf() {
        super.dismissSelf();
        // Runs on every dismiss, whether from a button or a direct call.
        if (listener != null) listener.onDismiss();
    }

    @Override
    public void showIn(@NonNull Activity act) {
        super.showIn(act);
        // Called after the base has shown the dialog.
        if (listener != null) listener.onAttach();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.messageDialog);
        // Back presses and outside touches can't close it; only the buttons can.
        setCancelable(false);
    }

    /**
     * Creates the dialog with no title bar.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        // This must happen before the dialog's content is added, which is why it sits here and not
        // in onCreateView.
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dlg.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        return dlg;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without the container, so layout parameters come only from the layout's root.
        binding = MessageBinding.inflate(inflater);
        bindContent();
        return binding.getRoot();
    }


    /**
     * Builder for {@link MessageDialog}.
     */
    public static class Builder {
        private boolean showPositive = true;
        private boolean showNegative = true;
        /**
         * The message is hidden unless the caller turns it on; the title and both buttons are
         * shown by default.
         */
        private boolean showMessage = false;
        private boolean showTitle = true;
        private DialogListener listener;
        private String message;
        private String title;
        /**
         * No setter here assigns these two, so build passes them on as null and the layout's
         * labels stand.
         */
        private String positiveText;
        private String negativeText;

        public Builder() {
        }

        /**
         * Each setter returns this, so calls can be chained before build.
         */
        public Builder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setShowNegative(boolean showNegativeButton) {
            this.showNegative = showNegativeButton;
            return this;
        }

        public Builder setShowPositive(boolean showPositiveButton) {
            this.showPositive = showPositiveButton;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public Builder setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }



        public MessageDialog build() {
            return new MessageDialog(this);
        }
    }

    /**
     * Calls arrive on the thread that shows and clicks the dialog: onAttach after showIn, and
     * onDismiss before onConfirm or cancel.
     */
    public interface DialogListener {
        void onConfirm();

        void cancel();

        void onAttach();
        void onDismiss();
    }

    /**
     * Copies every Builder field, so later changes to the Builder don't reach a dialog already
     * built.
     */
    private MessageDialog(Builder builder) {
        this.listener = builder.listener;
        this.showPositive = builder.showPositive;
        this.showNegative = builder.showNegative;
        this.showMessage = builder.showMessage;
        this.showTitle = builder.showTitle;
        this.message = builder.message;
        this.title = builder.title;
        this.positiveText = builder.positiveText;
        this.negativeText = builder.negativeText;
    }
}
