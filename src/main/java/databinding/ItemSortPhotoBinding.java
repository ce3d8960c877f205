/*
 * ItemSortPhotoBinding binds one row of the sort list: a FrameLayout root with an ImageView and
 * two TextViews. The inflate overloads create item_sort_photo and hand it to bind. bind finds the
 * three children by ID, fails on the first missing one, and casts the root to FrameLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.prilevio.word.R;

/**
 * View binding of layout item_sort_photo, written by hand as the build tool would generate it.
 */
public final class ItemSortPhotoBinding implements ViewBinding {
    @NonNull
    private final android.widget.FrameLayout rootView;

    /**
     * Typed as ImageView, and bind finds it under ID bottom_bar, so the layout must declare an
     * ImageView with that ID.
     */
    @NonNull
    public final android.widget.ImageView bottomBar;

    /**
     * A TextView; this binding never sets its text.
     */
    @NonNull
    public final android.widget.TextView position;

    @NonNull
    public final android.widget.TextView remove;

    private ItemSortPhotoBinding(@NonNull android.widget.FrameLayout rootView, @NonNull android.widget.ImageView bottomBar, @NonNull android.widget.TextView position, @NonNull android.widget.TextView remove) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.position = position;
        this.remove = remove;
    }

    @Override
    @NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSortPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSortPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the parent's layout parameters apply. The view is added to
        // the parent only if asked, and the parent must then be non-null.
        View root = inflater.inflate(R.layout.item_sort_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSortPhotoBinding bind(@NonNull View rootView) {
        // findViewById returns the first match under the root. A view of the wrong class under
        // this ID throws ClassCastException, not the missing-ID exception.
        android.widget.ImageView bottomBar = rootView.findViewById(R.id.bottom_bar);
        if (bottomBar == null) throw missing("bottom_bar");
        android.widget.TextView position = rootView.findViewById(R.id.position);
        if (position == null) throw missing("position");
        android.widget.TextView remove = rootView.findViewById(R.id.remove);
        if (remove == null) throw missing("remove");
        // Requires a FrameLayout root; otherwise the cast throws.
        return new ItemSortPhotoBinding((android.widget.FrameLayout) rootView, bottomBar, position, remove);
    }

    private static NullPointerException missing(String id) {
        return new NullPointerException("Missing required view with ID: " + id);
    }
}
