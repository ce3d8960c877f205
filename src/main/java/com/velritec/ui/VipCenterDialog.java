/*
 * Shows a full-screen membership purchase dialog: once the view is inflated, initViews wires the
 * views, a banner and the agreement text, and starts an asynchronous product-list load whose
 * success fills the three tier prices and the coupon timer. Tier clicks change selectedPrice and
 * pay-type clicks change payType, and both feed the displayed amount and the purchase request sent
 * through PayMonitorMgr. Closing first shows a retention dialog that can start a special-offer
 * purchase or end the dialog. Each of the three finish methods dismisses and reports one integer
 * to the callback given to showDialog: the pay type on success, or dismissCode or purchaseCode
 * otherwise.
 */
package com.velritec.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.Callback;
import callback.ResultCallback;

import com.bumptech.glide.Glide;
import com.prilevio.word.R;
import com.priratra.globallibs.base.BaseDialogFragment;
import com.priratra.globallibs.ui.CouponBanner;
import com.priratra.globallibs.ui.UiUtils;
import com.priratra.globallibs.ui.activities.CustomerServiceActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.transformer.ZoomOutPageTransformer;

import app.dialog.LoadingDialog;
import app.dialog.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import config.AppConfig;

import com.priratra.sharelibs.Retention3Dialog;

import core.Logger;

import com.priratra.globallibs.business.PayMonitorMgr;
import com.priratra.globallibs.business.ProductRepository;
import gb.ProductInfo;

/**
 * Implements ScrollViewListener so the scroll view in the layout reports its offsets to
 * onScrollChanged, which shows or hides bottomView.
 */
public class VipCenterDialog extends BaseDialogFragment implements ScrollViewListener {
    private LinearLayout foreverVipLayout, yearVipLayout, monthVipLayout, alipayLayout, wechatLayout;
    private TextView buyText, longRealPriceText, longPriceText;
    private LinearLayout bottomView;

    /**
     * Receives the dialog's single result. Only showDialog sets it, and all three finish methods
     * call it without a null check, so the dialog must be opened through showDialog.
     */
    private ResultCallback<Integer> resultCallback;
    private View rootView;
    private int payType;
    /**
     * Filled with the selected tier's name and its whole original price, then rendered by
     * Html.fromHtml so that the original price is struck through. For a name N and an original
     * price of 299.0 it yields "N | <s>原价299元</s>".
     */
    final String priceFormat = "%s | <s>原价%s元</s>";
    /**
     * Both codes are negative so a caller can tell them apart from a pay type, which the pay-type
     * clicks set to 1 or 2.
     */
    final int dismissCode = -9;
    final int purchaseCode = -10;
    Retention3Dialog retentionDialog;
    /**
     * Always points at one of the three tier objects, so currentPayAmount can compare it with
     * foreverPrice by reference.
     */
    private ProductInfo selectedPrice;
    private ProductInfo yearPrice;
    private ProductInfo monthPrice;
    private ProductInfo foreverPrice;

    private ImageView buyBottomButton;

    /**
     * Coupon countdown for the forever tier. Its isReceived state decides whether the coupon is
     * already taken off the forever price.
     */
    private CouponBanner trialTimer = new CouponBanner();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.fullScreenDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in rootView because every later view lookup goes through it, so initViews and
        // everything after it must run only after this.
        rootView = inflater.inflate(R.layout.activity_vip_center, container, false);
        return rootView;
    }

    /**
     * Drawable ids that the banner adapter in setupBanner shows in this order.
     */
    private static List<Integer> carouselImages() {
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.carousel_01);
        images.add(R.drawable.carousel_02);
        images.add(R.drawable.carousel_03);
        images.add(R.drawable.carousel_04);

        return images;
    }

    private void setupAgreement() {
        TextView centerText = rootView.findViewById(R.id.to_customer_center);
        // The ClickableSpan and the UnderlineSpan both cover indices 17 to 21, the last four
        // characters of this 21-character text. Only that part opens customer service and is drawn
        // in the text color.
        SpannableString spannableString = new SpannableString("2\uff64购买VIP会员后，如遇问题，请联系客服");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                CustomerServiceActivity.start(VipCenterDialog.this.getActivity());
            }
        }, 17, 21, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.text_color));
            }
        }, 17, 21, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        centerText.setText(spannableString);
        centerText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps the tapped link from flashing a background color.
        centerText.setHighlightColor(getResources().getColor(R.color.Alpha_0));

        TextView tv_agreement = rootView.findViewById(R.id.member_service_agreement);
        UiUtils.setAgreementText(getActivity(), tv_agreement,
                "#9199A6",
                "#1A1A1A");
        TextView tv_agreement_2 = rootView.findViewById(R.id.member_service_agreement_2);
        UiUtils.setAgreementText(getActivity(), tv_agreement_2,
                "#9199A6",
                "#EEF1F5");
    }

    private void loadPrices() {
        // These fixed ids are looked up only after loadProductList has succeeded, so the
        // repository already holds the loaded list.
        yearPrice = ProductRepository.getInstance().findById(46);
        monthPrice = ProductRepository.getInstance().findById(47);
        // Forever is the default selection, matching its selected state in initViews. The timer is
        // set up before the labels because they read isReceived.
        foreverPrice = selectedPrice = ProductRepository.getInstance().findById(45);
        setupTrialTimer();
        updatePriceLabels();
        updatePriceText();
    }

    private void refreshPrices() {
        updatePriceLabels();
        updatePriceText();
    }

    /**
     * Each tier click clears all three selected states before selecting its own, which keeps
     * exactly one tier marked. It then recomputes the buy text for the new selection.
     */
    private void onForeverClick(View v) {
        clearSelection();
        foreverVipLayout.setSelected(true);
        selectedPrice = foreverPrice;
        updatePriceText();
    }

    private void onYearClick(View v) {
        clearSelection();
        yearVipLayout.setSelected(true);
        selectedPrice = yearPrice;
        updatePriceText();
    }

    private void onMonthClick(View v) {
        clearSelection();
        monthVipLayout.setSelected(true);
        selectedPrice = monthPrice;
        updatePriceText();
    }

    /**
     * Only payType and the check icons change here. The value is read again when a purchase
     * starts.
     */
    private void onAlipayClick(View v) {
        payType = 1;
        updatePayTypeIcons();
    }

    private void onWechatClick(View v) {
        payType = 2;
        updatePayTypeIcons();
    }

    private void scrollToTop(Activity act) {
        // The scroll runs later (see setupScrollTop), so the activity may already be gone by the
        // time this runs.
        if (UiUtils.isActivityGone(act)) {
            return;
        }
        var scrollView = rootView.findViewById(R.id.scrollView);
        scrollView.scrollTo(0, 0);
    }

    /**
     * A negative value from the retention dialog means it was closed, so the dialog ends. Any other
     * value becomes the pay type and starts the product 168 purchase.
     */
    private void onPayResult(Integer payType) {
        if (payType < 0) {
            finishWithDismiss();
            return;
        }
        this.payType = payType;
        updatePayTypeIcons();
        pay(true);
    }

    private void onBackClick(View v) {
        onCloseClick();
    }

    private void onPayClick(View v) {
        pay(false);
    }

    private void onBuyClick(View v) {
        pay(false);
    }

    /**
     * Returning true consumes the back key, so it goes through the same retention flow as the back
     * button.
     */
    @Override
    protected boolean onKeyBack() {
        onCloseClick();
        return true;
    }

    /**
     * Setting the field to null is what lets onCloseClick show the retention dialog again later.
     */
    void releaseRetentionDialog() {
        if (retentionDialog != null) {
            retentionDialog.dismiss();
            retentionDialog = null;
        }
    }

    private void clearSelection() {
        foreverVipLayout.setSelected(false);
        yearVipLayout.setSelected(false);
        monthVipLayout.setSelected(false);
    }

    private void doPay(boolean playConfetti) {
        // Amounts are sent as whole numbers. currentPayAmount already truncates, and the
        // special-offer price is cast to int, so 9.9 becomes "9".
        String productId = "" + selectedPrice.id;
        String amountStr = "" + currentPayAmount();

        // the flag switches to the special offer product 168
        if (playConfetti) {
            ProductInfo priceInfo = ProductRepository.getInstance().findById(168);
            productId = "" + priceInfo.id;
            amountStr = "" + ((int) priceInfo.price);
        }

        // On error only a toast is shown and the dialog stays open for another try. On success the
        // dialog ends and reports payType.
        PayMonitorMgr.getInstance().startPay(getBaseActivity(), getLifecycle(), payType, amountStr, productId, 3, new Callback() {
            @Override
            public void onError(Object msg) {
                ToastUtil.showErrorWithObject(VipCenterDialog.this.getActivity(), msg);
            }

            @Override
            public void onSuccess(Object result) {
                finishWithResult(playConfetti);
            }
        });
    }

    /**
     * Reports purchaseCode (-10). Only a failed product-list load reaches this method.
     */
    private void finishWithPurchase() {
        dismiss();
        resultCallback.onSuccess(purchaseCode);
    }

    private void finishWithDismiss() {
        dismiss();
        resultCallback.onSuccess(dismissCode);
    }

    /**
     * Reports the pay type that was used: 1 or 2 from the pay-type clicks, or the value passed
     * back from the retention dialog.
     */
    private void finishWithResult(boolean playConfetti) {
        dismiss();
        resultCallback.onSuccess(payType);
    }

    /**
     * The first close shows the retention dialog instead of closing. Only a close while that dialog
     * exists dismisses. dismiss() clears it, so this starts over on the next showing.
     */
    private void onCloseClick() {
        if (retentionDialog == null) {
            showRetentionDialog();
        } else {
            finishWithDismiss();
        }
    }

    /**
     * Until the coupon is received, the forever tier costs its price plus couponAmount. For a
     * price of 98 and a couponAmount of 20 this gives 118 before and 98 after. Other tiers return
     * their price truncated, so 29.9 gives 29.
     */
    int currentPayAmount() {
        if (selectedPrice == foreverPrice && !trialTimer.isReceived()) {
            return (int) (foreverPrice.price + foreverPrice.couponAmount);
        }
        return (int) selectedPrice.price;
    }

    void setupBanner() {
        Banner banner = rootView.findViewById(R.id.ad_banner);
        // Glide loads each drawable id into the holder's image view, and the zoom-out transformer
        // sets the page transition.
        banner.setAdapter(new BannerImageAdapter<Integer>(carouselImages()) {
            @Override
            public void onBindView(BannerImageHolder holder, Integer data, int position, int size) {
                Glide.with(holder.itemView)
                        .load(data)
                        .into(holder.imageView);
            }
        });
        banner.setPageTransformer(new ZoomOutPageTransformer());
    }

    void setupTrialTimer() {
        // The same pre-coupon total as in currentPayAmount, handed to the timer together with the
        // coupon amount.
        int price = (int) (foreverPrice.price + foreverPrice.couponAmount);
        var buttonGetUnpressed = rootView.findViewById(R.id.button_get_unpressed);
        var buttonGot = rootView.findViewById(R.id.button_got);
        var downTimeText = (TextView) rootView.findViewById(R.id.down_time_text);
        var txtProcessing = (TextView) rootView.findViewById(R.id.txt_processing);
        txtProcessing.setText("" + foreverPrice.couponAmount);
        // The timer calls back when its state changes. Refreshing then keeps the labels and the
        // buy text in line with isReceived.
        trialTimer.bindDefault(foreverPrice.couponAmount, price, buttonGetUnpressed, buttonGot, downTimeText, getActivity(), () -> {
            refreshPrices();
        });
    }

    void loadProductList() {
        // The loading dialog is hidden on both paths. A failed load ends the whole dialog with
        // purchaseCode.
        LoadingDialog.show(getBaseActivity());
        ProductRepository.getInstance().loadList(AppConfig.PRODUCT_LIST_ID, new Callback<Boolean>() {
            @Override
            public void onError(Object msg) {
                LoadingDialog.hide();
                finishWithPurchase();
            }

            @Override
            public void onSuccess(Boolean result) {
                LoadingDialog.hide();
                // loadPrices touches views, so it is posted to the UI thread instead of running on
                // the callback's thread.
                VipCenterDialog.this.runOnUi(this::onPricesLoaded);
            }

            private void onPricesLoaded() {
                loadPrices();
            }
        });
    }

    public void setupListeners() {
        rootView.findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);

        foreverVipLayout.setOnClickListener(this::onForeverClick);
        yearVipLayout.setOnClickListener(this::onYearClick);
        monthVipLayout.setOnClickListener(this::onMonthClick);

        alipayLayout.setOnClickListener(this::onAlipayClick);
        wechatLayout.setOnClickListener(this::onWechatClick);

        rootView.findViewById(R.id.pay).setOnClickListener(this::onPayClick);
        buyBottomButton.setOnClickListener(this::onBuyClick);

        // callOnClick runs the same handler as a tap, so the default both sets payType and updates
        // the icons. A default of 2 picks the wechat layout, and any other value picks the alipay
        // layout.
        if (PayMonitorMgr.getInstance().getDefaultPayType() == 2) {
            wechatLayout.callOnClick();
        } else {
            alipayLayout.callOnClick();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        payType = 2; // default to wechat
        // initViews has to run first because setupListeners uses the layouts it assigns.
        initViews();
        setupListeners();
    }

    void initViews() {
        buyText = rootView.findViewById(R.id.buy_text);
        foreverVipLayout = rootView.findViewById(R.id.radio_button_forever_vip);
        yearVipLayout = rootView.findViewById(R.id.radio_button_year_vip);
        monthVipLayout = rootView.findViewById(R.id.radio_button_month_vip);

        longRealPriceText = rootView.findViewById(R.id.long_real_price_bottom);
        longPriceText = rootView.findViewById(R.id.long_price_bottom);
        buyBottomButton = rootView.findViewById(R.id.buy_bottom);
        bottomView = rootView.findViewById(R.id.bottom_view);
        ((MyScrollView) rootView.findViewById(R.id.scrollView)).setScrollViewListener(this);

        // Matches loadPrices, which makes the forever tier the initial selectedPrice.
        foreverVipLayout.setSelected(true);

        alipayLayout = rootView.findViewById(R.id.alipay);
        wechatLayout = rootView.findViewById(R.id.wechat);

        // loadProductList only starts the load. The prices and selectedPrice stay unset until its
        // success callback runs.
        setupBanner();
        setupAgreement();
        loadProductList();
        setupScrollTop();
    }

    @Override
    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
        // y_off is positive when scrolling up and negative when scrolling down. With oldy 100 and
        // y 180 it is -80, so the bar appears. Moves of 50 or less in one event leave the bar as
        // it is.
        var y_off = oldy - y;
        if (y_off < -50) {
            // 下滚
            bottomView.setVisibility(View.VISIBLE);

        }
        if (y_off > 50) {
            // 上滚
            bottomView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Releasing it here means a later close shows the retention dialog again rather than
        // dismissing.
        super.dismiss();
        releaseRetentionDialog();
    }

    public void showDialog(Activity act, ResultCallback<Integer> callback) {
        resultCallback = callback;
        showIn(act);
    }

    void setupScrollTop() {
        // The scroll to the top goes through Logger.postDelayed with 200 instead of running at
        // once. scrollToTop checks the activity again when it runs.
        Activity act = getBaseActivity();
        Logger.postDelayed(act, 200, () -> scrollToTop(act));
    }

    public void showRetentionDialog() {
        var act = getBaseActivity();
        // An existing instance is reused. onPayResult receives its result, which is negative for a
        // close.
        if (retentionDialog == null) {
            retentionDialog = new Retention3Dialog();
        }
        retentionDialog.pop(act, this::onPayResult);
    }

    void updatePriceText() {
        // The same amount drives both buy texts, so they match what doPay charges for a normal
        // purchase.
        int price = currentPayAmount();
        buyText.setText("立即购买  ¥" + price);

        longRealPriceText.setText("" + price);

        var text = String.format(priceFormat, selectedPrice.name, "" + (int) selectedPrice.originalPrice);
        longPriceText.setText(Html.fromHtml(text));
    }

    void updatePriceLabels() {
        TextView tv_month_one_day = rootView.findViewById(R.id.month_one_day);
        TextView tv_month_real_price = rootView.findViewById(R.id.month_real_price);
        TextView tv_month_price = rootView.findViewById(R.id.month_price);
        TextView tv_year_one_day = rootView.findViewById(R.id.year_one_day);
        TextView tv_year_real_price = rootView.findViewById(R.id.year_real_price);
        TextView tv_year_price = rootView.findViewById(R.id.year_price);
        TextView tv_long_real_price = rootView.findViewById(R.id.long_real_price);
        TextView tv_long_price = rootView.findViewById(R.id.long_price);

        // Per-day prices use two decimals. A month price of 30 gives 30 / 30 = "1.00/天", and a
        // year price of 198 gives 198 / 365 = "0.54/天".
        DecimalFormat df = new DecimalFormat("0.00");
        String monthOneDay = df.format(monthPrice.price / 30.0F);
        String yearOneDay = df.format(yearPrice.price / 365.0F);

        tv_month_one_day.setText(monthOneDay + "/天");
        tv_month_real_price.setText("¥" + (int) monthPrice.price);
        tv_month_price.setText("原价¥" + (int) (monthPrice.originalPrice));
        tv_year_one_day.setText(yearOneDay + "/天");
        tv_year_real_price.setText("¥" + (int) yearPrice.price);
        tv_year_price.setText("原价¥" + (int) (yearPrice.originalPrice));
        int price = (int) (foreverPrice.price + foreverPrice.couponAmount);
        // When the coupon is received, the forever label shows the price without the coupon added;
        // otherwise it shows the pre-coupon total, matching currentPayAmount.
        tv_long_real_price.setText("¥" + ((trialTimer.isReceived()) ? (price - foreverPrice.couponAmount) : price));
        tv_long_price.setText("原价¥" + (int) (foreverPrice.originalPrice));
    }

    private void pay(boolean playConfetti) {
        doPay(playConfetti);
    }

    private void updatePayTypeIcons() {
        ImageView alipaySelect = rootView.findViewById(R.id.alipay_select);
        ImageView wechatSelect = rootView.findViewById(R.id.wechat_select);
        // Any value other than 2, including a value from the retention dialog, marks the alipay
        // option.
        if (payType == 2) {
            alipaySelect.setImageResource(R.drawable.vip_pay_unselected);
            wechatSelect.setImageResource(R.drawable.vip_pay_selected);
        } else {
            alipaySelect.setImageResource(R.drawable.vip_pay_selected);
            wechatSelect.setImageResource(R.drawable.vip_pay_unselected);
        }
    }
}
