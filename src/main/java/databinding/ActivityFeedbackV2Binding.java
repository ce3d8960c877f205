/*
 * Binds R.layout.activity_feedback_v2, holding its top bar, back button, image list and submit
 * button; bind checks them in that order and throws a NullPointerException naming the first one
 * absent, so a built binding has all four. The root must be a LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilevio.word.R;

/**
 * Holds the views of activity_feedback_v2.
 */
public final class ActivityFeedbackV2Binding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Plain View type: any view under top_bar passes.
   */
  @NonNull
  public final View topBar;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final TextView btnSubmit;

  private ActivityFeedbackV2Binding(@NonNull LinearLayout rootView, @NonNull View topBar, @NonNull TextView btnBack, @NonNull RecyclerView rvImages, @NonNull TextView btnSubmit) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.btnBack = btnBack;
    this.rvImages = rvImages;
    this.btnSubmit = btnSubmit;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent; the view is attached by addView after
    // inflation, not by the inflater.
    View root = inflater.inflate(R.layout.activity_feedback_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackV2Binding bind(@NonNull View rootView) {
    // Updated before each lookup so the throw names the view that was not found.
    int id;
    missingId: {
      id = R.id.top_bar;
      View topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.btn_back;
      TextView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.rv_images;
      // Cast to RecyclerView on assignment; a different class under rv_images throws
      // ClassCastException.
      RecyclerView rvImages = rootView.findViewById(id);
      if (rvImages == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      TextView btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      return new ActivityFeedbackV2Binding((LinearLayout) rootView, topBar, btnBack, rvImages, btnSubmit);
    }
    // E.g. package:id/rv_images if the image list is the first view absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
