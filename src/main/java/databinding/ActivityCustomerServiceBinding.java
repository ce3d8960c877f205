/*
 * Binds the customer-service layout R.layout.activity_customer_service: inflate creates the tree,
 * and bind looks up nine required children by id in a fixed order, storing them in public final
 * fields. The first child not found ends the lookup with a NullPointerException naming its
 * resource, so no field is ever null; the root must be a LinearLayout.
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
 * Holds the views of activity_customer_service.
 */
public final class ActivityCustomerServiceBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View topBar;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnOnlineChat;

  /**
   * Only the view is held here; nothing in this class sets its adapter.
   */
  @NonNull
  public final RecyclerView rvQuestions;

  @NonNull
  public final TextView btnChat;

  @NonNull
  public final TextView btnFeedback;

  @NonNull
  public final TextView btnContact;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvFilingInfo;

  private ActivityCustomerServiceBinding(@NonNull LinearLayout rootView, @NonNull View topBar, @NonNull TextView btnBack, @NonNull TextView btnOnlineChat, @NonNull RecyclerView rvQuestions, @NonNull TextView btnChat, @NonNull TextView btnFeedback, @NonNull TextView btnContact, @NonNull TextView tvVersion, @NonNull TextView tvFilingInfo) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.btnBack = btnBack;
    this.btnOnlineChat = btnOnlineChat;
    this.rvQuestions = rvQuestions;
    this.btnChat = btnChat;
    this.btnFeedback = btnFeedback;
    this.btnContact = btnContact;
    this.tvVersion = tvVersion;
    this.tvFilingInfo = tvFilingInfo;
  }

  /**
   * Returns the same root on every call.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params but not attached; attachToParent true with a null
    // parent fails in addView.
    View root = inflater.inflate(R.layout.activity_customer_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomerServiceBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so the throw after a break can name the missing view.
    int id;
    // A break from any check skips the return and falls to the throw.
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

      id = R.id.btn_online_chat;
      TextView btnOnlineChat = rootView.findViewById(id);
      if (btnOnlineChat == null) {
        break missingId;
      }

      id = R.id.rv_questions;
      // The result is cast to RecyclerView on assignment; another view class under rv_questions
      // throws ClassCastException instead of the missing-view error.
      RecyclerView rvQuestions = rootView.findViewById(id);
      if (rvQuestions == null) {
        break missingId;
      }

      id = R.id.btn_chat;
      TextView btnChat = rootView.findViewById(id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.btn_feedback;
      TextView btnFeedback = rootView.findViewById(id);
      if (btnFeedback == null) {
        break missingId;
      }

      id = R.id.btn_contact;
      TextView btnContact = rootView.findViewById(id);
      if (btnContact == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tv_filing_info;
      TextView tvFilingInfo = rootView.findViewById(id);
      if (tvFilingInfo == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the root cast fails for a non-LinearLayout
      // root.
      return new ActivityCustomerServiceBinding((LinearLayout) rootView, topBar, btnBack, btnOnlineChat, rvQuestions, btnChat, btnFeedback, btnContact, tvVersion, tvFilingInfo);
    }
    // Gives the qualified name, such as package:id/tv_filing_info when the last check fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
