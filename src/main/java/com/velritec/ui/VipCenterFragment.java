/*
 * Full-screen VIP purchase page: it loads the product list, shows forever, year and month plans
 * with prices that depend on the coupon, lets the user pick a plan and a pay method, and starts
 * payment through PayMonitorMgr. Call showPayDialog first, since it stores the callback that the
 * page reports to when it closes: the pay type after payment succeeds, -9 when the user leaves,
 * -10 if the list fails to load. The first back press opens a Retention3Dialog instead of closing,
 * and its choice comes back through PayMethodCallback to applyPayMethod.
 */
package com.velritec.ui;

import android.app.Activity;
import android.os.Build;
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

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.prilevio.word.R;
import com.priratra.globallibs.base.BaseDialogFragment;
import com.priratra.globallibs.business.PayMonitorMgr;
import com.priratra.globallibs.business.ProductRepository;
import com.priratra.globallibs.ui.CouponBanner;
import com.priratra.globallibs.ui.UiUtils;
import com.priratra.globallibs.ui.activities.CustomerServiceActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.transformer.ZoomOutPageTransformer;

import app.dialog.LoadingDialog;
import app.dialog.ToastUtil;

import core.Logger;

import gb.ProductInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import callback.Callback;
import callback.ResultCallback;

import config.AppConfig;

import com.priratra.sharelibs.Retention3Dialog;

public class VipCenterFragment extends BaseDialogFragment implements ScrollViewListener {

    private int payType; // 1 alipay 2 wechat
    final int resultCodeClose = -10;

    /**
     * These stay null until loadProducts runs after the list loads, and the price and pay methods
     * read them.
     */
    private ProductInfo yearProduct, monthProduct, foreverProduct;
    private ResultCallback<Integer> payCallback;
    private LinearLayout alipayButton, wechatButton;
    private ImageView buyBottomImage;
    /**
     * Null means the retention dialog has not been offered yet; handleBackPress uses this to
     * choose between offering it and closing.
     */
    Retention3Dialog payDialog;
    /**
     * The first %s is the plan name and the second is the original price; Html.fromHtml renders
     * the <s> tag as a strikethrough.
     */
    final String priceFormat = "%s | <s>原价%s元</s>";
    private LinearLayout foreverRadio, yearRadio, monthRadio, bottomView;
    private TextView bottomRealPrice, bottomPrice, buyText;
    private View rootView;
    /**
     * Starts as the forever plan, which matches the option preselected in initViews.
     */
    private ProductInfo selectedProduct;

    public Boolean payStarted = false; // 用来判断用户有没有创建订单

    /**
     * Tracks whether the forever-plan coupon has been received; both the prices shown and the
     * amount charged depend on it.
     */
    private CouponBanner countDownHelper = new CouponBanner();

    @Override
    protected boolean onKeyBack() {
        // The back key takes the same path as the on-screen back button.
        handleBackPress();
        return true;
    }

    private void clearRadioSelection() {
        // The plan options use the selected state, so only one stays selected because all three
        // are cleared before a handler selects its own.
        foreverRadio.setSelected(false);
        yearRadio.setSelected(false);
        monthRadio.setSelected(false);
    }

    private void finishWithCancel() {
        // Used when the product list fails to load; the caller receives -10.
        dismissSelf();
        payCallback.onSuccess(resultCodeClose);
    }

    private static List<Integer> getCarouselImages() {
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.carousel_01);
        list.add(R.drawable.carousel_02);
        list.add(R.drawable.carousel_03);
        list.add(R.drawable.carousel_04);
        return list;
    }

    private void startPay(boolean useCoupon) {
        // Set before launching, so the flag records the attempt even if the payment then fails.
        payStarted = true;
        launchPay(useCoupon);
    }

    private void setupCustomerService() {
        final TextView customer = rootView.findViewById(R.id.to_customer_center);
        String text = "2､购买VIP会员后，如遇问题，请联系客服";
        final SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CustomerServiceActivity.start(getActivity());
            }
        };
        // Offsets 17 to 21 cover the last four characters, 联系客服, so only that phrase opens
        // customer service; changing the text means changing both spans.
        spannableString.setSpan(clickableSpan, 17, 21, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // There is no super call, so this span only sets the link's text color.
                ds.setColor(getResources().getColor(R.color.text_color));
            }
        };
        spannableString.setSpan(underlineSpan, 17, 21, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        customer.setText(spannableString);
        customer.setMovementMethod(LinkMovementMethod.getInstance());
        // Context.getColor(int) exists from API 23, hence the check; it sets the highlight drawn
        // while the link is pressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            customer.setHighlightColor(getActivity().getColor(R.color.Alpha_0));
        }

        UiUtils.setAgreementText(getActivity(), rootView.findViewById(R.id.member_service_agreement), "#9199A6", "#1A1A1A");
        UiUtils.setAgreementText(getActivity(), rootView.findViewById(R.id.member_service_agreement_2), "#9199A6", "#EEF1F5");

    }

    private void loadProducts() {
        // findById is called only after the product list has loaded in loadProductList.
        yearProduct = ProductRepository.getInstance().findById(46);
        monthProduct = ProductRepository.getInstance().findById(47);
        foreverProduct = ProductRepository.getInstance().findById(45);
        selectedProduct = foreverProduct;

        // setupCountDown binds the coupon banner before the price texts read its received state.
        setupCountDown();
        updateProductPrices();
        updatePriceTexts();
    }

    /**
     * Given to the coupon banner as its callback, so the plan cards and the bottom bar are redrawn
     * when the coupon state changes.
     */
    private void refreshPrices() {
        updateProductPrices();
        updatePriceTexts();
    }

    private void onBackClicked(View v) {
        handleBackPress();
    }

    private void onForeverSelected(View v) {
        clearRadioSelection();
        foreverRadio.setSelected(true);
        selectedProduct = foreverProduct;
        updatePriceTexts();
    }

    private void onYearSelected(View v) {
        clearRadioSelection();
        yearRadio.setSelected(true);
        selectedProduct = yearProduct;
        updatePriceTexts();
    }

    private void onMonthSelected(View v) {
        clearRadioSelection();
        monthRadio.setSelected(true);
        selectedProduct = monthProduct;
        updatePriceTexts();
    }

    private void onAlipaySelected(View v) {
        // Only sets the method and its check icons; payment starts from the pay buttons.
        payType = 1;
        updatePayMethodIcons();
    }

    private void onWechatSelected(View v) {
        payType = 2;
        updatePayMethodIcons();
    }

    private void scrollToTop(Activity activity) {
        // Runs 200 ms after initViews, so the activity may be gone by then.
        if (UiUtils.isActivityGone(activity)) {
            return;
        }
        MyScrollView scrollView = rootView.findViewById(R.id.scrollView);
        scrollView.scrollTo(0, 0);
    }

    private void applyPayMethod(Integer payMethod) {
        // A negative value from the retention dialog means the user declined, which closes the
        // page with -9.
        if (payMethod < 0) {
            finishWithBack();
            return;
        }
        payType = payMethod;
        updatePayMethodIcons();
        // Payment started from the retention dialog uses the coupon product.
        startPay(true);
    }

    final int resultCodeBack = -9; // 返回键

    private void launchPay(boolean useCoupon) {
        // The price is sent as a whole-number string; without the coupon it is getSelectedPrice,
        // for example 118 while the coupon is unclaimed.
        String payNo = selectedProduct.id + "";
        String price = getSelectedPrice() + "";
        if (useCoupon) {
            // With the coupon, product 168 supplies both the order id and the price, and the price
            // is truncated, so 88.5 becomes "88".
            ProductInfo productInfo = ProductRepository.getInstance().findById(168);
            payNo = productInfo.id + "";
            price = (int) productInfo.price + "";
        }
        // On success the page closes and reports payType; on error only a toast is shown and the
        // page stays open for another try.
        PayMonitorMgr.getInstance().startPay(getBaseActivity(), getLifecycle(), payType, price, payNo,
                3, new Callback() {
                    @Override
                    public void onSuccess(Object obj) {
                        finishPaySuccess();
                    }

                    @Override
                    public void onError(Object obj) {
                        ToastUtil.showErrorObject(obj);
                    }
                });
    }

    private void updatePayMethodIcons() {
        ImageView alipay = rootView.findViewById(R.id.alipay_select);
        ImageView wechat = rootView.findViewById(R.id.wechat_select);
        // Any value other than 2 shows Alipay as selected.
        if (payType == 2) {
            alipay.setImageResource(R.drawable.vip_pay_unselected);
            wechat.setImageResource(R.drawable.vip_pay_selected);
        } else {
            alipay.setImageResource(R.drawable.vip_pay_selected);
            wechat.setImageResource(R.drawable.vip_pay_unselected);
        }
    }

    private void finishPaySuccess() {
        dismissSelf();
        payCallback.onSuccess(payType);
    }

    private void handleBackPress() {
        // The first press offers the retention dialog; once it exists, the next press closes the
        // page with -9.
        if (payDialog == null) {
            openPayDialog();
        } else {
            finishWithBack();
        }
    }

    private void finishWithBack() {
        dismissSelf();
        payCallback.onSuccess(resultCodeBack);
    }

    // 隐藏二次购买窗
    void dismissPayDialog() {
        // Also reached from dismissSelf, so any way of closing the page removes the retention
        // dialog and clears the reference.
        if (payDialog != null) {
            payDialog.dismissSelf();
            payDialog = null;
        }
    }

    // 获取用户当前选中的商品要支付的钱
    int getSelectedPrice() {
        int num;
        //如果选的是永久会员，且优惠券未领取
        if (selectedProduct == foreverProduct && !countDownHelper.isReceived()) {
            // An unclaimed coupon adds couponAmount back: a price of 98 with a coupon of 20 gives
            // 118, and once the coupon is received the price is 98.
            num = (int) (foreverProduct.price + foreverProduct.couponAmount);
        } else {
            // The int cast truncates, so 29.9 is charged and shown as 29.
            num = (int) selectedProduct.price;
        }
        return num;
    }

    // 设置广告轮播横幅
    void setupBanner() {
        Banner banner = rootView.findViewById(R.id.ad_banner);
        BannerImageAdapter<Integer> bannerImageAdapter = new BannerImageAdapter<Integer>(getCarouselImages()) {
            @Override
            public void onBindView(BannerImageHolder holder, Integer data, int position, int size) {
                Glide.with(holder.itemView).load(data).into(holder.imageView);
            }
        };
        banner.setAdapter(bannerImageAdapter);
        banner.setPageTransformer(new ZoomOutPageTransformer());
    }

    // 设置限时优惠倒计时
    void setupCountDown() {
        // The full price before the coupon, for example 98 + 20 = 118, is given to the banner
        // together with the coupon amount.
        int price = (int) (foreverProduct.price + foreverProduct.couponAmount);
        View getNotYet = rootView.findViewById(R.id.button_get_unpressed);
        //已领取
        View got = rootView.findViewById(R.id.button_got);
        TextView count = rootView.findViewById(R.id.down_time_text);
        TextView couponText = rootView.findViewById(R.id.txt_processing);
        // 显示限时优惠的金额
        couponText.setText("" + foreverProduct.couponAmount);
        // The lambda keeps the shown prices in step when the banner reports a change.
        countDownHelper.bindDefault(foreverProduct.couponAmount, price, getNotYet, got, count, getActivity(), () -> {
            refreshPrices();
        });
    }

    // 加载商品列表
    void loadProductList() {
        // 显示加载框
        LoadingDialog.show(getBaseActivity());
        ProductRepository.getInstance().loadList(AppConfig.PRODUCT_LIST_ID, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                // Products are read through runOnUi because loadProducts updates views.
                LoadingDialog.hide();
                runOnUi(() -> {
                    loadProducts();
                });
            }

            @Override
            public void onError(Object obj) {
                LoadingDialog.hide();
                // Without products nothing can be priced, so the page closes with -10.
                finishWithCancel();
            }
        });
    }

    // 绑定按钮事件
    public void bindClickListeners() {
        rootView.findViewById(R.id.btn_back).setOnClickListener(this::onBackClicked);
        foreverRadio.setOnClickListener(this::onForeverSelected);
        yearRadio.setOnClickListener(this::onYearSelected);
        monthRadio.setOnClickListener(this::onMonthSelected);
        alipayButton.setOnClickListener(this::onAlipaySelected);
        wechatButton.setOnClickListener(this::onWechatSelected);
        rootView.findViewById(R.id.pay).setOnClickListener(this::onPayClicked);

        buyBottomImage.setOnClickListener(this::onBuyBottomClicked);

        // callOnClick runs the handler, so payType and the icons follow PayMonitorMgr's default: 2
        // picks WeChat and any other value picks Alipay.
        if (PayMonitorMgr.getInstance().getDefaultPayType() == 2 ) {
            wechatButton.callOnClick();
        } else {
            alipayButton.callOnClick();
        }
    }

    void initViews() {
        buyText = rootView.findViewById(R.id.buy_text);
        foreverRadio = rootView.findViewById(R.id.radio_button_forever_vip);
        yearRadio = rootView.findViewById(R.id.radio_button_year_vip);
        monthRadio = rootView.findViewById(R.id.radio_button_month_vip);
        bottomRealPrice = rootView.findViewById(R.id.long_real_price_bottom);
        bottomPrice = rootView.findViewById(R.id.long_price_bottom);
        buyBottomImage = rootView.findViewById(R.id.buy_bottom);
        bottomView = rootView.findViewById(R.id.bottom_view);

        MyScrollView scrollView = rootView.findViewById(R.id.scrollView);
        scrollView.setScrollViewListener(this);

        foreverRadio.setSelected(true);
        alipayButton = rootView.findViewById(R.id.alipay);
        wechatButton = rootView.findViewById(R.id.wechat);

        setupBanner();
        setupCustomerService();
        // Asynchronous: products and prices fill in only when the list arrives.
        loadProductList();
        postScrollCheck();
    }

    @Override
    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Negative when y grows: oldy 100 and y 180 give -80, which is beyond -50, so the buy bar
        // shows. Moves of 50 pixels or less leave the bar as it is.
        int scrollY = oldy - y;
        int offset = 50;
        //下滑时显示购买栏
        if (scrollY < -offset) {
            bottomView.setVisibility(View.VISIBLE);
        }
        //上滑隐藏
        if (scrollY > offset) {
            bottomView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismissSelf() {
        super.dismissSelf();
        dismissPayDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog window is built, to get a full-screen window without
        // a title.
        setStyle(STYLE_NO_TITLE, R.style.fullScreenDialog);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.activity_vip_center, container, false);
        return rootView;
    }

    public void showPayDialog(Activity activity, ResultCallback<Integer> callback) {
        // Reset for each showing; the callback is stored before showIn so every closing path has
        // somewhere to report.
        payStarted = false;
        this.payCallback = callback;
        super.showIn(activity);
    }

    void postScrollCheck() {
        Activity activity = getBaseActivity();
        // The activity is captured now and checked again by scrollToTop when the delay ends.
        Logger.postDelayed(activity, 200, () -> scrollToTop(activity));
    }

    public void openPayDialog() {
        AppCompatActivity activity = getBaseActivity();
        // Created once and reused; PayMethodCallback sends the pick back to applyPayMethod.
        if (payDialog == null) {
            payDialog = new Retention3Dialog();
        }
        payDialog.pop(activity, new PayMethodCallback(this));
    }

    void updatePriceTexts() {
        int realPrice = getSelectedPrice();
        buyText.setText("立即购买  ¥" + realPrice);
        bottomRealPrice.setText("" + realPrice);
        String bottomPriceText = String.format(priceFormat, selectedProduct.name, (int) selectedProduct.originalPrice + "");
        bottomPrice.setText(Html.fromHtml(bottomPriceText));
    }

    void updateProductPrices() {
        TextView oneDayMonth = rootView.findViewById(R.id.month_one_day);
        TextView monthTotalRealPrice = rootView.findViewById(R.id.month_real_price);
        TextView monthTotalPrice = rootView.findViewById(R.id.month_price);
        TextView oneDayYear = rootView.findViewById(R.id.year_one_day);
        TextView yearTotalRealPrice = rootView.findViewById(R.id.year_real_price);
        TextView yearTotalPrice = rootView.findViewById(R.id.year_price);
        TextView forverTotalRealPrice = rootView.findViewById(R.id.long_real_price);
        TextView forverTotalPrice = rootView.findViewById(R.id.long_price);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // The per-day cost divides by 30 or 365 and keeps two decimals, so a monthly price of 15
        // gives 0.50/天.
        String monthOneDay = decimalFormat.format(monthProduct.price / 30.0f);
        String yearOneDay = decimalFormat.format(yearProduct.price / 365.0f);

        oneDayMonth.setText(monthOneDay + "/天");
        monthTotalRealPrice.setText("¥" + (int) (monthProduct.price));
        monthTotalPrice.setText("原价¥" + (int) (monthProduct.originalPrice));

        oneDayYear.setText(yearOneDay + "/天");
        yearTotalRealPrice.setText("¥" + (int) (yearProduct.price));
        yearTotalPrice.setText("原价¥" + (int) (yearProduct.originalPrice));

        //如果优惠券已使用，就不算优惠的金额
        int price = (int) (foreverProduct.price + foreverProduct.couponAmount);
        // A received coupon shows price minus couponAmount, which equals the product price;
        // otherwise the sum before the coupon is shown.
        forverTotalRealPrice.setText("¥" + (countDownHelper.isReceived() ? price - foreverProduct.couponAmount : price));
        forverTotalPrice.setText("原价¥" + (int) (foreverProduct.originalPrice));
    }

    @Override
    public void onViewCreated(View v, Bundle s) {
        super.onViewCreated(v, s);
        // WeChat is the default until bindClickListeners replaces it with the default pay type.
        payType = 2;
        // initViews must run first, because bindClickListeners uses the views it finds.
        initViews();
        bindClickListeners();
    }

    private void onPayClicked(View v) {
        startPay(false);
    }

    private void onBuyBottomClicked(View v) {
        startPay(false);
    }

    public static void onPayMethodPicked(VipCenterFragment fragment, Integer payMethod) {
        // The static entry point PayMethodCallback uses to reach the private applyPayMethod.
        fragment.applyPayMethod(payMethod);
    }
}
