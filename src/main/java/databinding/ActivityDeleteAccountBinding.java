/*
 * Binds R.layout.activity_delete_account, finding its back button, agree image and delete button
 * by id in that order; the first one absent aborts with a NullPointerException naming it, and the
 * root must be a LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilevio.word.R;

/**
 * Holds the views of activity_delete_account.
 */
public final class ActivityDeleteAccountBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final ImageView ivAgree;

  @NonNull
  public final TextView btnDelete;

  private ActivityDeleteAccountBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack, @NonNull ImageView ivAgree, @NonNull TextView btnDelete) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.ivAgree = ivAgree;
    this.btnDelete = btnDelete;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent only for layout params; attachToParent true needs a non-null parent,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.activity_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeleteAccountBinding bind(@NonNull View rootView) {
    // Kept at the current lookup's id so a break reports the view that was not found.
    int id;
    missingId: {
      id = R.id.btn_back;
      TextView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.iv_agree;
      // ivAgree is cast to ImageView on assignment, so another view class under iv_agree throws
      // ClassCastException rather than the missing-view error.
      ImageView ivAgree = rootView.findViewById(id);
      if (ivAgree == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      TextView btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      return new ActivityDeleteAccountBinding((LinearLayout) rootView, btnBack, ivAgree, btnDelete);
    }
    // E.g. package:id/btn_delete when only the delete button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
