/*
 * Inflates login_phone_page and then looks up its views by id, so screens use typed fields instead
 * of repeated lookups. inflate is the only way to create it. The caller decides whether the view
 * goes into the parent.
 */
package com.priratra.globallibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilevio.word.R;
import com.priratra.globallibs.ui.view.AgreeUserAgreement;

/**
 * Holds the views of login_phone_page.
 */
public final class PhoneLoginBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AgreeUserAgreement agreement;

  @NonNull
  public final View optionButton;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final EditText codeInput;

  @NonNull
  public final TextView sendCodeButton;

  @NonNull
  public final View loginButton;

  /**
   * Each field is searched for among the descendants of rootView.
   */
  private PhoneLoginBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.agreement = rootView.findViewById(R.id.agreement);
    this.optionButton = rootView.findViewById(R.id.option_button);
    this.phoneInput = rootView.findViewById(R.id.phone_input);
    this.codeInput = rootView.findViewById(R.id.code_input);
    this.sendCodeButton = rootView.findViewById(R.id.send_code_button);
    this.loginButton = rootView.findViewById(R.id.login_button);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, so the cast
    // below works. The view is then added by hand.
    View root = inflater.inflate(R.layout.login_phone_page, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    // The layout's root element must be a LinearLayout for this cast.
    return new PhoneLoginBinding((LinearLayout) root);
  }
}
