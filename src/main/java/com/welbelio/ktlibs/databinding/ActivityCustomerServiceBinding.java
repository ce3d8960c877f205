/*
 * Finds the customer service layout's eight required views under its LinearLayout root and keeps
 * them as final fields. inflate builds the layout and passes it to bind, which either returns a
 * complete binding or throws, naming the first view it could not find. The views are a close
 * button, the hot_list RecyclerView, four action buttons (online chat, kefu chat, feedback, phone)
 * and two info texts.
 */
package com.welbelio.ktlibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.prilevio.word.R;

/**
 * Holds the views of kt_activity_customer_service (com.welbelio.ktlibs screens), in the form view binding generates.
 */
public final class ActivityCustomerServiceBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView closeButton;

  /**
   * A RecyclerView with no adapter or layout manager set here; whoever uses the binding supplies
   * them.
   */
  @NonNull
  public final RecyclerView hotList;

  @NonNull
  public final TextView onlineChatButton;

  @NonNull
  public final TextView kefuChatButton;

  @NonNull
  public final TextView feedbackButton;

  @NonNull
  public final TextView phoneButton;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final TextView modelInfoText;

  private ActivityCustomerServiceBinding(@NonNull LinearLayout rootView, @NonNull TextView closeButton, @NonNull RecyclerView hotList, @NonNull TextView onlineChatButton, @NonNull TextView kefuChatButton, @NonNull TextView feedbackButton, @NonNull TextView phoneButton, @NonNull TextView versionText, @NonNull TextView modelInfoText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.hotList = hotList;
    this.onlineChatButton = onlineChatButton;
    this.kefuChatButton = kefuChatButton;
    this.feedbackButton = feedbackButton;
    this.phoneButton = phoneButton;
    this.versionText = versionText;
    this.modelInfoText = modelInfoText;
  }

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
    // Inflated unattached, then added by hand when attachToParent is set. A null parent with
    // attachToParent true makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.kt_activity_customer_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomerServiceBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first view not found, and the
    // throw below reports that one. Later views are not looked up.
    missingId: {
      id = R.id.close_button;
      TextView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.hot_list;
      RecyclerView hotList = rootView.findViewById(id);
      if (hotList == null) {
        break missingId;
      }

      id = R.id.online_chat_button;
      TextView onlineChatButton = rootView.findViewById(id);
      if (onlineChatButton == null) {
        break missingId;
      }

      id = R.id.kefu_chat_button;
      TextView kefuChatButton = rootView.findViewById(id);
      if (kefuChatButton == null) {
        break missingId;
      }

      id = R.id.feedback_button;
      TextView feedbackButton = rootView.findViewById(id);
      if (feedbackButton == null) {
        break missingId;
      }

      id = R.id.phone_button;
      TextView phoneButton = rootView.findViewById(id);
      if (phoneButton == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = rootView.findViewById(id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.model_info_text;
      TextView modelInfoText = rootView.findViewById(id);
      if (modelInfoText == null) {
        break missingId;
      }

      // Reached only when all eight views were found. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new ActivityCustomerServiceBinding((LinearLayout) rootView, closeButton, hotList, onlineChatButton, kefuChatButton, feedbackButton, phoneButton, versionText, modelInfoText);
    }
    // The message carries the full resource name rather than the bare integer id; for example, it
    // ends in id/hot_list when the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
