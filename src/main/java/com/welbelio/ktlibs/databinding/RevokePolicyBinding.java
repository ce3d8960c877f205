/*
 * Finds the four views of the policy revoke layout under a LinearLayout root: a message text, a
 * warning text, and cancel and revoke buttons. inflate builds the layout, and bind returns a
 * complete binding or throws, naming the first view it could not find.
 */
package com.welbelio.ktlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.prilevio.word.R;

/**
 * Holds the views of kt_revoke_policy (com.welbelio.ktlibs screens), in the form view binding generates.
 */
public final class RevokePolicyBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView warningText;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView revokeButton;

  private RevokePolicyBinding(@NonNull LinearLayout rootView, @NonNull TextView messageText, @NonNull TextView warningText, @NonNull TextView cancelButton, @NonNull TextView revokeButton) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.warningText = warningText;
    this.cancelButton = cancelButton;
    this.revokeButton = revokeButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RevokePolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RevokePolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added only when attachToParent is set. In that case
    // parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.kt_revoke_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RevokePolicyBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run message, warning, cancel, revoke, and id is set before each, so a break leaves
    // it on the first missing one. For example, without the warning text, the cancel and revoke
    // buttons are never searched.
    missingId: {
      id = R.id.message_text;
      TextView messageText = rootView.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.warning_text;
      TextView warningText = rootView.findViewById(id);
      if (warningText == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.revoke_button;
      TextView revokeButton = rootView.findViewById(id);
      if (revokeButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException.
      return new RevokePolicyBinding((LinearLayout) rootView, messageText, warningText, cancelButton, revokeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
