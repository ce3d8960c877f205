/*
 * Binds the complaint screen's layout: inflate builds the tree from R.layout.activity_complaint,
 * and bind finds each required child by id and keeps it in a public final field for the screen's
 * code. bind checks the eighteen children in a fixed order and stops at the first absent one,
 * throwing a NullPointerException that names it, so a binding never holds a null view. The root
 * must itself be a LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilevio.word.R;

/**
 * Holds the views of activity_complaint.
 */
public final class ActivityComplaintBinding {
  /**
   * The root the binding was built from; it is reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any view class under top_bar satisfies the lookup.
   */
  @NonNull
  public final View topBar;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView tagPorn;

  @NonNull
  public final TextView tagViolence;

  @NonNull
  public final TextView tagHarmful;

  @NonNull
  public final TextView tagInfringement;

  @NonNull
  public final TextView tagOther;

  /**
   * The five category entries are FrameLayout containers, looked up separately from the tag
   * TextViews above.
   */
  @NonNull
  public final FrameLayout btnPorn;

  @NonNull
  public final FrameLayout btnViolence;

  @NonNull
  public final FrameLayout btnHarmful;

  @NonNull
  public final FrameLayout btnInfringement;

  @NonNull
  public final FrameLayout btnOther;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final TextView tvContentCount;

  @NonNull
  public final EditText etContact;

  @NonNull
  public final TextView tvContactCount;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnSubmit;

  /**
   * Private, so every instance comes from bind after all nineteen views have been found.
   */
  private ActivityComplaintBinding(@NonNull LinearLayout rootView, @NonNull View topBar, @NonNull TextView btnBack, @NonNull TextView tagPorn, @NonNull TextView tagViolence, @NonNull TextView tagHarmful, @NonNull TextView tagInfringement, @NonNull TextView tagOther, @NonNull FrameLayout btnPorn, @NonNull FrameLayout btnViolence, @NonNull FrameLayout btnHarmful, @NonNull FrameLayout btnInfringement, @NonNull FrameLayout btnOther, @NonNull EditText etContent, @NonNull TextView tvContentCount, @NonNull EditText etContact, @NonNull TextView tvContactCount, @NonNull TextView btnCancel, @NonNull TextView btnSubmit) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.btnBack = btnBack;
    this.tagPorn = tagPorn;
    this.tagViolence = tagViolence;
    this.tagHarmful = tagHarmful;
    this.tagInfringement = tagInfringement;
    this.tagOther = tagOther;
    this.btnPorn = btnPorn;
    this.btnViolence = btnViolence;
    this.btnHarmful = btnHarmful;
    this.btnInfringement = btnInfringement;
    this.btnOther = btnOther;
    this.etContent = etContent;
    this.tvContentCount = tvContentCount;
    this.etContact = etContact;
    this.tvContactCount = tvContactCount;
    this.btnCancel = btnCancel;
    this.btnSubmit = btnSubmit;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_* attributes have no container to be resolved
   * against.
   */
  @NonNull
  public static ActivityComplaintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityComplaintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only to resolve layout params; attaching is done by hand below. With
    // attachToParent true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_complaint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs on the freshly inflated root whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static ActivityComplaintBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id that was not found.
    int id;
    // Every break jumps past the final return straight to the throw below the block.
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

      id = R.id.tag_porn;
      TextView tagPorn = rootView.findViewById(id);
      if (tagPorn == null) {
        break missingId;
      }

      id = R.id.tag_violence;
      TextView tagViolence = rootView.findViewById(id);
      if (tagViolence == null) {
        break missingId;
      }

      id = R.id.tag_harmful;
      TextView tagHarmful = rootView.findViewById(id);
      if (tagHarmful == null) {
        break missingId;
      }

      id = R.id.tag_infringement;
      TextView tagInfringement = rootView.findViewById(id);
      if (tagInfringement == null) {
        break missingId;
      }

      id = R.id.tag_other;
      TextView tagOther = rootView.findViewById(id);
      if (tagOther == null) {
        break missingId;
      }

      id = R.id.btn_porn;
      // findViewById's generic result is cast on assignment, so a view of another class under
      // btn_porn throws ClassCastException here rather than the missing-view error.
      FrameLayout btnPorn = rootView.findViewById(id);
      if (btnPorn == null) {
        break missingId;
      }

      id = R.id.btn_violence;
      FrameLayout btnViolence = rootView.findViewById(id);
      if (btnViolence == null) {
        break missingId;
      }

      id = R.id.btn_harmful;
      FrameLayout btnHarmful = rootView.findViewById(id);
      if (btnHarmful == null) {
        break missingId;
      }

      id = R.id.btn_infringement;
      FrameLayout btnInfringement = rootView.findViewById(id);
      if (btnInfringement == null) {
        break missingId;
      }

      id = R.id.btn_other;
      FrameLayout btnOther = rootView.findViewById(id);
      if (btnOther == null) {
        break missingId;
      }

      id = R.id.et_content;
      EditText etContent = rootView.findViewById(id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.tv_content_count;
      TextView tvContentCount = rootView.findViewById(id);
      if (tvContentCount == null) {
        break missingId;
      }

      id = R.id.et_contact;
      EditText etContact = rootView.findViewById(id);
      if (etContact == null) {
        break missingId;
      }

      id = R.id.tv_contact_count;
      TextView tvContactCount = rootView.findViewById(id);
      if (tvContactCount == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      TextView btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityComplaintBinding((LinearLayout) rootView, topBar, btnBack, tagPorn, tagViolence, tagHarmful, tagInfringement, tagOther, btnPorn, btnViolence, btnHarmful, btnInfringement, btnOther, etContent, tvContentCount, etContact, tvContactCount, btnCancel, btnSubmit);
    }
    // getResourceName yields the qualified name, e.g. package:id/btn_submit when only the submit
    // button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
