/*
 * Shows a retention offer with two ways out and reports one integer result to the caller's
 * callback. The close button dismisses the dialog and reports -1. The buy button opens a
 * Retention3Dialog on the same activity. When that second dialog reports a result, both dialogs
 * are dismissed and its value is passed straight on. This includes -1 when the second dialog
 * itself was closed. pop must be used to show it, because it sets the listener that both buttons
 * call.
 */
package com.priratra.sharelibs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.prilevio.word.R;
import com.priratra.globallibs.base.BaseDialogFragment;
import callback.ResultCallback;

public class Retention2Dialog extends BaseDialogFragment {
    protected ResultCallback<Integer> listener;
    public Activity mActivity;
    private View root;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.RetentionDialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the buy button can open the follow-up dialog on the same host activity.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.dialog_retention2, container, false);
        initUI();
        return root;
    }

    void initUI() {
        ImageView buyBtn = root.findViewById(R.id.btn_buy);
        ImageButton closeBtn = root.findViewById(R.id.close);

        buyBtn.setOnClickListener(v -> {
            Retention3Dialog picker = new Retention3Dialog();
            // Closing Retention3Dialog already dismisses it before calling back, so this path then
            // dismisses it again, closes this dialog and forwards -1.
            picker.pop(mActivity, paytype -> {
                picker.dismissSelf();
                dismissSelf();
                listener.onSuccess(paytype);
            });
        });


        closeBtn.setOnClickListener(v -> {
            dismissSelf();
            listener.onSuccess(-1);
        });
    }

    public void pop(Activity act,ResultCallback<Integer> listener) {
        this.listener = listener;
        super.showIn(act);
    }
}
