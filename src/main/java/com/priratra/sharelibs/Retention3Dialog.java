/*
 * Shows a payment picker in which the user chooses between two pay types and confirms, while a
 * countdown shows in three text fields. The starting pay type comes from PayMonitorMgr when the
 * dialog attaches. The two checkbox images change it to 2 or 1, and selectPay redraws them from
 * that value. updateCountdown renders the timer and reschedules itself once a second until the
 * activity or fragment is gone. The caller gets the chosen type on buy, or -1 on close.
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
import android.widget.TextView;

import com.prilevio.word.R;
import com.priratra.globallibs.base.BaseDialogFragment;
import com.priratra.globallibs.business.PayMonitorMgr;
import callback.ResultCallback;
import com.priratra.globallibs.ui.PersistentCountdown;
import com.priratra.globallibs.ui.UiUtils;

import core.Logger;

public class Retention3Dialog extends BaseDialogFragment {
    protected ResultCallback<Integer> listener;
    private PersistentCountdown countdownTimer;
    public Activity mActivity;
    private View root;
    /**
     * The default of 2 is replaced in onAttach before the UI is built, so it only holds if the
     * dialog is never attached.
     */
    private int paytype = 2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.RetentionDialog);
        // Back presses and outside taps do nothing, so the close button is the only way to get the
        // -1 result.
        setCancelable(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;

        paytype = PayMonitorMgr.getInstance().getDefaultPayType();
        // Created on each attach with this dialog's name and 1800; render later writes its state
        // into the three countdown fields.
        countdownTimer = new PersistentCountdown("Retention3Dialog", 1800);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.dialog_retention3, container, false);
        initUI();
        return root;
    }


    void initUI() {
        ImageView buyBtn = root.findViewById(R.id.btn_buy);
        ImageButton closeBtn = root.findViewById(R.id.btn_close);
        ImageView wepayCheckbox = root.findViewById(R.id.wepay_checkbox);
        ImageView alipayCheckbox = root.findViewById(R.id.alipay_checkbox);

        buyBtn.setOnClickListener(v -> {
            // Reports the choice without dismissing; the caller is expected to close this dialog,
            // as Retention2Dialog does.
            listener.onSuccess(paytype);
        });

        closeBtn.setOnClickListener(v -> {
            dismissSelf();
            listener.onSuccess(-1);
        });

        // 2 = WeChat Pay
        wepayCheckbox.setOnClickListener(v -> {
            paytype = 2;
            selectPay();
        });

        // 1 = Alipay
        alipayCheckbox.setOnClickListener(v -> {
            paytype = 1;
            selectPay();
        });


        // Both calls run after the listeners are set, so the checkboxes match the pay type from
        // onAttach and the first countdown frame shows at once.
        selectPay();
        updateCountdown();
    }

    void updateCountdown() {
        // The loop ends once the activity is destroyed or the dialog is closed.
        if (UiUtils.isActivityGone(mActivity) || UiUtils.isFragmentGone(this)) {
            return;
        }

        TextView countdownText1 = root.findViewById(R.id.countdown_txt_1);
        TextView countdownText2 = root.findViewById(R.id.countdown_txt_2);
        TextView countdownText3 = root.findViewById(R.id.countdown_txt_3);
        countdownTimer.render(countdownText1, countdownText2, countdownText3);

        // Each pass schedules the next one after 1000 ms, so the display refreshes about once a
        // second until the check above stops the chain.
        Logger.postDelayed(mActivity, 1000, () -> {
            updateCountdown();
        });
    }

    void selectPay() {
        ImageView wepayCheckbox = root.findViewById(R.id.wepay_checkbox);
        ImageView alipayCheckbox = root.findViewById(R.id.alipay_checkbox);

        // Only 1 selects Alipay; 2 or any other default from PayMonitorMgr shows WeChat Pay as
        // selected.
        if (1 == paytype) {
            wepayCheckbox.setImageResource(R.drawable.retention3_wepay_unselect);
            alipayCheckbox.setImageResource(R.drawable.retention3_alipay_selected);
        } else {
            wepayCheckbox.setImageResource(R.drawable.retention3_wepay_selected);
            alipayCheckbox.setImageResource(R.drawable.retention3_alipay_unselect);
        }
    }

    public void pop(Activity act,ResultCallback<Integer> listener) {
        this.listener = listener;
        super.showIn(act);
    }

}
