/*
 * Finds the four views of the account deletion layout under a LinearLayout root: a hint text, a
 * confirm input, and cancel and delete buttons. inflate builds the layout and bind looks the views
 * up, returning a complete binding or throwing with the first missing view's resource name.
 */
package com.welbelio.ktlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.prilevio.word.R;

/**
 * Holds the views of kt_delete_account (com.welbelio.ktlibs screens), in the form view binding generates.
 */
public final class DeleteAccountBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final EditText confirmInput;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView deleteButton;

  /**
   * Private, so a binding exists only after bind has found every view.
   */
  private DeleteAccountBinding(@NonNull LinearLayout rootView, @NonNull TextView hintText, @NonNull EditText confirmInput, @NonNull TextView cancelButton, @NonNull TextView deleteButton) {
    this.rootView = rootView;
    this.hintText = hintText;
    this.confirmInput = confirmInput;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached and added afterwards only when asked, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.kt_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteAccountBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id on the failed lookup, so the error names that view; for example, id is
    // R.id.confirm_input when only the hint text is found.
    missingId: {
      id = R.id.hint_text;
      TextView hintText = rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.confirm_input;
      EditText confirmInput = rootView.findViewById(id);
      if (confirmInput == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.delete_button;
      TextView deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      // All four views were found. The root is cast to LinearLayout, and a root of another type
      // throws ClassCastException.
      return new DeleteAccountBinding((LinearLayout) rootView, hintText, confirmInput, cancelButton, deleteButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
