/*
 * Holds the title, the phone and code inputs, the send-code, submit and close buttons, two policy
 * links and an agree check box of the bind_phone layout. The only way in is inflate, which builds
 * the layout with no parent and passes its root to the private constructor. The constructor looks
 * up every child itself, so the binding is complete as soon as inflate returns.
 */
package db;

import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prilevio.word.R;

/**
 * Holds the views of bind_phone.
 */
public final class BindPhoneBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final TextView sendCodeButton;

  @NonNull
  public final TextView closeButton;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final EditText codeInput;

  @NonNull
  public final TextView firstPolicyLink;

  @NonNull
  public final TextView secondPolicyLink;

  @NonNull
  public final CheckBox agreeSwitch;

  private BindPhoneBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.titleText = rootView.findViewById(R.id.title_text);
    this.submitButton = rootView.findViewById(R.id.submit_button);
    this.sendCodeButton = rootView.findViewById(R.id.send_code_button);
    this.closeButton = rootView.findViewById(R.id.close_button);
    this.phoneInput = rootView.findViewById(R.id.phone_input);
    this.codeInput = rootView.findViewById(R.id.code_input);
    this.firstPolicyLink = rootView.findViewById(R.id.first_policy_link);
    this.secondPolicyLink = rootView.findViewById(R.id.second_policy_link);
    this.agreeSwitch = rootView.findViewById(R.id.agree_switch);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BindPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the view comes back unattached, and the cast requires the layout's root
    // to be a LinearLayout.
    return new BindPhoneBinding((LinearLayout) inflater.inflate(R.layout.bind_phone, null, false));
  }
}
