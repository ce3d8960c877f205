/*
 * Binds the print helper layout, whose only required view is the close button under a LinearLayout
 * root. inflate builds the layout, and bind returns the binding or throws naming close_button when
 * it is absent.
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
 * Holds the views of kt_print_helper (com.welbelio.ktlibs screens), in the form view binding generates.
 */
public final class PrintHelperBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView closeButton;

  private PrintHelperBinding(@NonNull LinearLayout rootView, @NonNull TextView closeButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrintHelperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrintHelperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand when attachToParent is set, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.kt_print_helper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrintHelperBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_button;
      TextView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so any other root type throws ClassCastException.
      return new PrintHelperBinding((LinearLayout) rootView, closeButton);
    }
    // Reached only with id set to R.id.close_button, the single lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
