/*
 * Shows a modal tip with confirm and cancel buttons, picks its text from tipType, and forwards the
 * choice to the dialogListener inherited from BaseDialogFragment. Each button dismisses the
 * fragment before notifying the listener. A fragment that reaches onCreate with no listener
 * dismisses itself at once.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilevio.word.R;

import com.priratra.globallibs.base.BaseDialogFragment;

public class TipDialogFragment extends BaseDialogFragment {
    int tipType;
    View rootView;

    /**
     * For the framework's recreation only: a restored dialog has lost its listener and closes in
     * onCreate.
     */
    public TipDialogFragment() {
    }

    /**
     * tipType picks the message in onCreateView.
     */
    public TipDialogFragment(int tipType) {
        this.tipType = tipType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.tipDialog);
        setCancelable(false); // 禁止点击外部或返回键关闭
        if (dialogListener == null) {
            dismissSelf();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.dialog_tip, null);
        TextView tip = rootView.findViewById(R.id.tip_text);
        // Only 1 and 2 pick a string; any other value, including the 0 left by the no-argument
        // constructor, keeps the layout's default text.
        if (tipType == 2) {
            tip.setText(R.string.tip_type_two_text);
        } else if (tipType == 1) {
            tip.setText(R.string.tip_type_one_text);
        }

        rootView.findViewById(R.id.confirm_button).setOnClickListener(this::onConfirmClick);
        rootView.findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClick);

        return rootView;
    }

    /**
     * Dismisses before notifying, so the listener runs with the tip already closing.
     */
    private void onConfirmClick(View v) {
        dismissSelf();
        dialogListener.onConfirm();
    }

    /**
     * Same order as confirm: dismiss, then report onCancel.
     */
    private void onCancelClick(View v) {
        dismissSelf();
        dialogListener.onCancel();
    }
}
