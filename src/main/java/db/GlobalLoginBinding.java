/*
 * Holds the agreement view and the primary, login and secondary buttons of the global_login
 * layout. inflate builds the layout, attaches it to the parent only when asked, and hands the root
 * to the private constructor, which finds each child by id.
 */
package db;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilevio.word.R;
import com.priratra.globallibs.ui.view.AgreeUserAgreement;

/**
 * Holds the views of global_login.
 */
public final class GlobalLoginBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AgreeUserAgreement agreement;

  @NonNull
  public final View primaryButton;

  @NonNull
  public final View loginButton;

  @NonNull
  public final View secondaryButton;

  private GlobalLoginBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.agreement = rootView.findViewById(R.id.agreement);
    this.primaryButton = rootView.findViewById(R.id.primary_button);
    this.loginButton = rootView.findViewById(R.id.login_button);
    this.secondaryButton = rootView.findViewById(R.id.secondary_button);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GlobalLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters during inflation. addView below attaches the
    // view, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.global_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new GlobalLoginBinding((LinearLayout) root);
  }
}
