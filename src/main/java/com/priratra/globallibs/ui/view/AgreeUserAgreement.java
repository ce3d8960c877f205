/*
 * Compound view that shows a lead sentence with tappable user-agreement and privacy-policy links,
 * plus a check icon whose agreed state flips when the view itself is tapped. initView inflates the
 * layout, binds the four text views and the icon, and fills them with default strings through
 * setTexts. Each link click opens PolicyDialog, passing the view's context as an Activity.
 * setAgree keeps the selected state of the icon and the agreed flag in step, and isAgreed reports
 * that flag.
 */
package com.priratra.globallibs.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilevio.word.R;

import app.dialog.PolicyDialog;

public class AgreeUserAgreement extends LinearLayout
{
    private TextView leadText;
    private TextView userAgreementText;
    private TextView andText;
    private TextView privacyPolicyText;
    private ImageView checkIcon;
    /**
     * Starts false. Only setAgree changes it, and setAgree sets the icon's selected state to the
     * same value.
     */
    private boolean agreed = false;


    public AgreeUserAgreement(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context)
    {
        // The inflated children are attached directly to this layout, so the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.agree_user_agreement, this, true);

        leadText = findViewById(R.id.lead_text);
        userAgreementText = findViewById(R.id.user_agreement_text);
        andText = findViewById(R.id.and_text);
        privacyPolicyText = findViewById(R.id.privacy_policy_text);
        checkIcon = findViewById(R.id.check_icon);
        // The listener is on the whole view, so a tap that no child consumes toggles agreement;
        // the two link texts get their own listeners in setTexts.
        setOnClickListener(this::onCheckClick);

        setTexts(
                getContext().getString(R.string.agree_lead),
                getContext().getString(R.string.agree_user_agreement),
                getContext().getString(R.string.agree_and),
                getContext().getString(R.string.agree_privacy_policy)
        );
    }


    public void setTexts(String leadText, String userAgreementText, String andText, String privacyPolicyText)
    {
        leadText = " " + leadText;
        userAgreementText = " " + userAgreementText + " ";
        privacyPolicyText = " " + privacyPolicyText;
        this.leadText.setText(leadText);
        this.userAgreementText.setText(userAgreementText);
        this.andText.setText(andText);
        this.privacyPolicyText.setText(privacyPolicyText);

        // The listeners are assigned again on every call, and each new assignment replaces the
        // previous one.
        this.userAgreementText.setOnClickListener(this::openUserAgreement);
        this.privacyPolicyText.setOnClickListener(this::openPrivacyPolicy);
    }

    public void setAgree(boolean agree)
    {
        checkIcon.setSelected(agree);
        this.agreed = agree;
    }

    /**
     * textSize is a dimension resource id, not a size value. Its pixel size is applied as pixels,
     * so it is not scaled a second time.
     */
    public void setTextSize(int textSize)
    {
        leadText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize));
        userAgreementText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize));
        andText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize));
        privacyPolicyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize));
    }

    private void onCheckClick(View view)
    {
        // Each tap flips the flag: false becomes true and true becomes false.
        setAgree(!agreed);
    }

    private void openUserAgreement(View view)
    {
        // The context is cast to Activity, so this view must be inflated with an Activity context.
        PolicyDialog.getInstance().showUserAgreement((Activity) getContext());
    }

    private void openPrivacyPolicy(View view)
    {
        PolicyDialog.getInstance().showPrivacyPolicy((Activity) getContext());
    }

    public boolean isAgreed()
    {
        return agreed;
    }

}
