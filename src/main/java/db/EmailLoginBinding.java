/*
 * Holds the agreement view, an option button, the email and code inputs and the send-code and
 * login buttons of the email_login layout. inflate builds the layout, adds it to the parent only
 * on request, and passes the root to the private constructor, where each child is found by id.
 */
package db;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilevio.word.R;
import com.priratra.globallibs.ui.view.AgreeUserAgreement;

/**
 * Holds the views of email_login.
 */
public final class EmailLoginBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AgreeUserAgreement agreement;

  @NonNull
  public final View optionButton;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final EditText codeInput;

  @NonNull
  public final View sendCodeButton;

  @NonNull
  public final View loginButton;

  private EmailLoginBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.agreement = rootView.findViewById(R.id.agreement);
    this.optionButton = rootView.findViewById(R.id.option_button);
    this.emailInput = rootView.findViewById(R.id.email_input);
    this.codeInput = rootView.findViewById(R.id.code_input);
    this.sendCodeButton = rootView.findViewById(R.id.send_code_button);
    this.loginButton = rootView.findViewById(R.id.login_button);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * There is no parent-less overload, so callers pass null with false to get an unattached view.
   * Passing true with a null parent fails at addView.
   */
  @NonNull
  public static EmailLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.email_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new EmailLoginBinding((LinearLayout) root);
  }
}
