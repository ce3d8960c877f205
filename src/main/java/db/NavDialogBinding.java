/*
 * Wraps the root FrameLayout of the nav_dialog layout, with no child views looked up. inflate
 * builds the layout and returns the wrapped root. It adds the view to the parent only when
 * attachToParent is true, which then needs a non-null parent.
 */
package db;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilevio.word.R;

/**
 * Holds the views of nav_dialog.
 */
public final class NavDialogBinding {
  @NonNull
  private final FrameLayout rootView;

  private NavDialogBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nav_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new NavDialogBinding((FrameLayout) root);
  }
}
