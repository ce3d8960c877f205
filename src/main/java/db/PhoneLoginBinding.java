/*
 * Holds the phone and code inputs, the send-code, login and close buttons, an agree check box and
 * the privacy and user agreement texts of the phone_login layout. inflate builds the layout
 * without a parent and gives its root to the private constructor. The constructor looks up each
 * child by id, so all fields are set once inflate returns.
 */
package db;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prilevio.word.R;

/**
 * Holds the views of phone_login.
 */
public final class PhoneLoginBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView sendCodeButton;

  @NonNull
  public final View closeButton;

  @NonNull
  public final EditText phoneEdit;

  @NonNull
  public final EditText codeEdit;

  @NonNull
  public final CheckBox agreeCheckBox;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final TextView privacyPolicyText;

  @NonNull
  public final TextView userAgreementText;

  private PhoneLoginBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.sendCodeButton = rootView.findViewById(R.id.send_code_button);
    this.closeButton = rootView.findViewById(R.id.close_button);
    this.phoneEdit = rootView.findViewById(R.id.phone_edit);
    this.codeEdit = rootView.findViewById(R.id.code_edit);
    this.agreeCheckBox = rootView.findViewById(R.id.agree_check_box);
    this.loginButton = rootView.findViewById(R.id.login_button);
    this.privacyPolicyText = rootView.findViewById(R.id.privacy_policy_text);
    this.userAgreementText = rootView.findViewById(R.id.user_agreement_text);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Created unattached, so the caller places the root, which the cast requires to be a
    // LinearLayout.
    return new PhoneLoginBinding((LinearLayout) inflater.inflate(R.layout.phone_login, null, false));
  }
}
