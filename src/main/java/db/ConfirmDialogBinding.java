/*
 * Holds the message, detail, positive and cancel views of the confirm_dialog layout. Both inflate
 * overloads end in bind, which looks up each child by id in a fixed order. It throws on the first
 * absent one, naming it by resource name. Only a full set reaches the private constructor.
 */
package db;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilevio.word.R;

/**
 * Holds the views of confirm_dialog.
 */
public final class ConfirmDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView btnPositive;

  @NonNull
  public final TextView btnCancel;

  private ConfirmDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMessage,
      @NonNull TextView tvDetail, @NonNull TextView btnPositive, @NonNull TextView btnCancel) {
    this.rootView = rootView;
    this.tvMessage = tvMessage;
    this.tvDetail = tvDetail;
    this.btnPositive = btnPositive;
    this.btnCancel = btnCancel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the view is created unattached and without layout parameters taken from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below, with id
    // still set to the missing view's id. For example, if btn_positive is absent, tv_message and
    // tv_detail are found, and the message names btn_positive.
    missingId: {
      id = R.id.tv_message;
      TextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_detail;
      TextView tvDetail = rootView.findViewById(id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      TextView btnPositive = rootView.findViewById(id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      return new ConfirmDialogBinding((LinearLayout) rootView, tvMessage, tvDetail, btnPositive,
          btnCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
