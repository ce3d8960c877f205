/*
 * Shows a full-screen, non-cancelable retention offer with an old and a new price taken from a
 * JSON config. It reports pay choices and cancellation through an IntCallback. The config and
 * listener come only through the two-argument constructor. Pay taps call onSelected and leave the
 * dialog open, while the close button dismisses it and calls onCancel.
 */
package com.priratra.sharelibs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilevio.word.R;
import com.priratra.globallibs.base.BaseDialogFragment;
import callback.IntCallback;

import org.json.JSONObject;

public class RetentionDialog extends BaseDialogFragment {
    public Activity mActivity;
    JSONObject cfg;
    IntCallback<Integer> listener;

    /**
     * For the framework's recreation only: a restored dialog has lost its config and listener and
     * closes in onCreate.
     */
    public RetentionDialog() {
    }

    /**
     * The style is set here, before onCreate, so that it applies when the dialog is built.
     */
    public RetentionDialog(JSONObject cfg, IntCallback<Integer> listener) {
        setStyle(STYLE_NO_TITLE, R.style.RetentionDialog);
        this.cfg = cfg;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCancelable(false);
        // The window is stretched to match the parent in both directions; this runs in onStart
        // because getDialog only has a window once the dialog exists.
        getDialog().getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Only the close button calls this, and only after the dialog has been dismissed.
     */
    public void cancel() {
        listener.onCancel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            dismissSelf();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_retention, container, false);

        LinearLayout wechat = root.findViewById(R.id.wechat);
        LinearLayout alipay = root.findViewById(R.id.alipay);
        View close = root.findViewById(R.id.close);
        close.setOnClickListener(v -> {
            dismissSelf();
            cancel();
        });

        TextView oldPrice188 = root.findViewById(R.id.price_188);
        TextView newPrice88 = root.findViewById(R.id.price_88);
        // The flags are OR-ed so that the strike-through is added and any paint flags already set
        // are kept.
        oldPrice188.getPaint().setFlags(oldPrice188.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // optString gives an empty string when a key is missing, so a config without these keys
        // shows blank prices rather than failing.
        oldPrice188.setText(cfg.optString("price_188"));
        newPrice88.setText(cfg.optString("price_88"));

        wechat.setOnClickListener(v -> {
            // Pay taps report a choice but leave the dialog open. Codes as in the pay path: 2 WeChat, 1 Alipay.
            listener.onSelected(2);
        });

        alipay.setOnClickListener(v -> {
            listener.onSelected(1);
        });

        return root;
    }
}
