/*
 * Finds the complaint layout's views by id and keeps them as final fields. inflate builds the
 * layout and hands its root to bind, which looks up each required view in turn. bind either
 * returns a filled binding or throws, naming the first view it could not find. Five FrameLayout
 * reason buttons pair with five TextView reason labels, followed by the description and contact
 * inputs, a counter, and the close, back and submit buttons. No field is null once a binding
 * exists.
 */
package com.welbelio.ktlibs.databinding;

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
 * Holds the views of kt_activity_complaint (com.welbelio.ktlibs screens), in the form view binding generates.
 */
public final class ActivityComplaintBinding {
  /**
   * Kept private and reached through getRoot; it is the view every other field was found under.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView closeButton;

  /**
   * Each of the five reason choices has a FrameLayout here and a separate TextView below. bind
   * finds them under distinct ids, so a reason's container and its label are two views.
   */
  @NonNull
  public final FrameLayout pornReasonButton;

  @NonNull
  public final FrameLayout violenceReasonButton;

  @NonNull
  public final FrameLayout harmfulReasonButton;

  @NonNull
  public final FrameLayout infringementReasonButton;

  @NonNull
  public final FrameLayout otherReasonButton;

  @NonNull
  public final TextView pornReasonView;

  @NonNull
  public final TextView violenceReasonView;

  @NonNull
  public final TextView harmfulReasonView;

  @NonNull
  public final TextView infringementReasonView;

  @NonNull
  public final TextView otherReasonView;

  @NonNull
  public final EditText descriptionInput;

  @NonNull
  public final TextView counterText;

  @NonNull
  public final EditText contactInput;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView submitButton;

  private ActivityComplaintBinding(@NonNull LinearLayout rootView, @NonNull TextView closeButton, @NonNull FrameLayout pornReasonButton, @NonNull FrameLayout violenceReasonButton, @NonNull FrameLayout harmfulReasonButton, @NonNull FrameLayout infringementReasonButton, @NonNull FrameLayout otherReasonButton, @NonNull TextView pornReasonView, @NonNull TextView violenceReasonView, @NonNull TextView harmfulReasonView, @NonNull TextView infringementReasonView, @NonNull TextView otherReasonView, @NonNull EditText descriptionInput, @NonNull TextView counterText, @NonNull EditText contactInput, @NonNull TextView backButton, @NonNull TextView submitButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.pornReasonButton = pornReasonButton;
    this.violenceReasonButton = violenceReasonButton;
    this.harmfulReasonButton = harmfulReasonButton;
    this.infringementReasonButton = infringementReasonButton;
    this.otherReasonButton = otherReasonButton;
    this.pornReasonView = pornReasonView;
    this.violenceReasonView = violenceReasonView;
    this.harmfulReasonView = harmfulReasonView;
    this.infringementReasonView = infringementReasonView;
    this.otherReasonView = otherReasonView;
    this.descriptionInput = descriptionInput;
    this.counterText = counterText;
    this.contactInput = contactInput;
    this.backButton = backButton;
    this.submitButton = submitButton;
  }

  /**
   * The root as the LinearLayout that bind cast it to, ready to show or add to a container.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the layout with no parent, so the root's layout parameters are not taken from any
   * container.
   */
  @NonNull
  public static ActivityComplaintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityComplaintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added by hand afterwards, so parent serves only
    // for layout parameters either way. attachToParent true needs a non-null parent, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.kt_activity_complaint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityComplaintBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so when any null check breaks out of this block, id
    // still holds the id of the first missing view. The lookups run in field order and stop at the
    // first failure.
    missingId: {
      id = R.id.close_button;
      TextView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.porn_reason_button;
      FrameLayout pornReasonButton = rootView.findViewById(id);
      if (pornReasonButton == null) {
        break missingId;
      }

      id = R.id.violence_reason_button;
      FrameLayout violenceReasonButton = rootView.findViewById(id);
      if (violenceReasonButton == null) {
        break missingId;
      }

      id = R.id.harmful_reason_button;
      FrameLayout harmfulReasonButton = rootView.findViewById(id);
      if (harmfulReasonButton == null) {
        break missingId;
      }

      id = R.id.infringement_reason_button;
      FrameLayout infringementReasonButton = rootView.findViewById(id);
      if (infringementReasonButton == null) {
        break missingId;
      }

      id = R.id.other_reason_button;
      FrameLayout otherReasonButton = rootView.findViewById(id);
      if (otherReasonButton == null) {
        break missingId;
      }

      id = R.id.porn_reason_view;
      TextView pornReasonView = rootView.findViewById(id);
      if (pornReasonView == null) {
        break missingId;
      }

      id = R.id.violence_reason_view;
      TextView violenceReasonView = rootView.findViewById(id);
      if (violenceReasonView == null) {
        break missingId;
      }

      id = R.id.harmful_reason_view;
      TextView harmfulReasonView = rootView.findViewById(id);
      if (harmfulReasonView == null) {
        break missingId;
      }

      id = R.id.infringement_reason_view;
      TextView infringementReasonView = rootView.findViewById(id);
      if (infringementReasonView == null) {
        break missingId;
      }

      id = R.id.other_reason_view;
      TextView otherReasonView = rootView.findViewById(id);
      if (otherReasonView == null) {
        break missingId;
      }

      id = R.id.description_input;
      EditText descriptionInput = rootView.findViewById(id);
      if (descriptionInput == null) {
        break missingId;
      }

      id = R.id.counter_text;
      TextView counterText = rootView.findViewById(id);
      if (counterText == null) {
        break missingId;
      }

      id = R.id.contact_input;
      EditText contactInput = rootView.findViewById(id);
      if (contactInput == null) {
        break missingId;
      }

      id = R.id.back_button;
      TextView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.submit_button;
      TextView submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups found a view. The root must be a LinearLayout, or
      // the cast throws ClassCastException.
      return new ActivityComplaintBinding((LinearLayout) rootView, closeButton, pornReasonButton, violenceReasonButton, harmfulReasonButton, infringementReasonButton, otherReasonButton, pornReasonView, violenceReasonView, harmfulReasonView, infringementReasonView, otherReasonView, descriptionInput, counterText, contactInput, backButton, submitButton);
    }
    // getResourceName turns the missing id into its full "package:id/name" form for the message;
    // for example, it ends in id/close_button when the close button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
