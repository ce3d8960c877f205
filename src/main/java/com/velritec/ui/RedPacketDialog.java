/*
 * Shows a non-cancelable discount payment dialog with the original price, the discount, the final
 * price and a VIP name, and lets the user pick a payment method. The static show keeps at most one
 * instance: it hides any earlier one, fills the prices and name from a JSON string, and shows the
 * new one. hide dismisses the instance and clears it. The callback is the dialog's only output,
 * and pay does not close the dialog by itself.
 */
package com.velritec.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.prilevio.word.R;
import com.priratra.globallibs.base.BaseDialogFragment;
import callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

// 红包优惠支付弹窗
public class RedPacketDialog extends BaseDialogFragment {
    public ResultCallback<Integer> listener;
    private View view;
    private RadioGroup payMethod;
    public int paytype;


    /**
     * These defaults only survive if the JSON string passed to show cannot be parsed.
     */
    public int price_origin = 188;
    public int price_down = 100;
    public int price_real = 88;
    public String vip_name = "高级VIP";

    public RedPacketDialog() {
    }


    @Override
    public void onStart() {
        super.onStart();
        // Set here so the back button and outside touches cannot close the dialog; only close and
        // hide do.
        setCancelable(false);
    }

    public void close() {
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.red_packet, container, false);
        payMethod = view.findViewById(R.id.radioPayMethod);

        TextView lb_oringin = view.findViewById(R.id.lb_orgin);
        TextView txt_origin_price = view.findViewById(R.id.txt_origin_price);
        TextView txt_price_down = view.findViewById(R.id.txt_price_down);
        TextView txt_real_price = view.findViewById(R.id.txt_real_price);
        TextView txt_vip_name = view.findViewById(R.id.txt_vip_name);

        // Adds strike-through to the paints' flags.
        lb_oringin.getPaint().setFlags(lb_oringin.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        txt_origin_price.getPaint().setFlags(txt_origin_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Prices are shown as plain integers, e.g. 188, 100, 88.
        txt_origin_price.setText(Integer.toString(price_origin));
        txt_price_down.setText(Integer.toString(price_down));
        txt_real_price.setText(Integer.toString(price_real));

        txt_vip_name.setText(vip_name);

        view.findViewById(R.id.close).setOnClickListener(v -> onCloseClicked());
        view.findViewById(R.id.pay).setOnClickListener(v -> pay());

        // paytype 1 preselects Alipay and any other value preselects WeChat. pay() reports the
        // same codes: 1 for Alipay, 2 for WeChat.
        if (paytype == 1) {
            payMethod.check(R.id.alipay); //阿里支付
        } else {
            payMethod.check(R.id.wechat);  //默认微信支付
        }

        return view;
    }

    // Closing reports -1, so the caller learns that no payment follows.
    private void onCloseClicked() {
        close();
        if (listener != null) {
            listener.onSuccess(-1);
        }
    }

    public void pay() {
        // Without a listener the pay button does nothing.
        if (listener == null)
            return;
        int type = 2; //微信支付
        // Any checked id other than wechat, including none (-1), reports Alipay.
        int id = payMethod.getCheckedRadioButtonId();
        if (id == R.id.wechat) {
            type = 2;
        } else {
            type = 1;
        }

        // The dialog stays open after this. Closing it is up to the caller.
        listener.onSuccess(type);
    }

    /**
     * The single shared instance: show replaces it and hide clears it.
     */
    private static RedPacketDialog instance = null;

    public static void show(AppCompatActivity act, int paytype, String data, ResultCallback<Integer> listener) {
        if (instance != null) {
            hide();
        }
        instance = new RedPacketDialog();
        instance.listener = listener;
        instance.paytype = paytype;
        instance.setStyle(STYLE_NO_TITLE, R.style.loading_dialog);
        // If data cannot be parsed, all four defaults stay and the dialog is still shown.
        try {
            JSONObject json = new JSONObject(data);
            // optInt and optString return 0 and "" for missing keys, so in a partial JSON each
            // missing price shows 0 and a missing VIP name shows blank.
            instance.price_origin = json.optInt("origin");
            instance.price_down = json.optInt("down");
            instance.price_real = json.optInt("real");
            instance.vip_name = json.optString("vip");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showSafely(act, instance);
    }

    public static void hide() {
        dismissSafely(instance);
        instance = null;
    }
}
