/*
 * FragmentSortBinding gives typed, non-null access to the sorting screen's views, among them a
 * RecyclerView named pictureList. inflate creates the fragment_sort tree and delegates to bind.
 * bind resolves five child IDs under the root, throwing on the first missing one, then casts the
 * root to LinearLayout and builds the instance. Beyond the final view references, no state is
 * kept.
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
 * View binding of layout fragment_sort, written by hand as the build tool would generate it.
 */
public final class FragmentSortBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final android.widget.LinearLayout topBar;

    @NonNull
    public final android.widget.TextView backButton;

    /**
     * Nothing here sets an adapter or layout manager on this list; the binding only locates it.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView pictureList;

    /**
     * A LinearLayout under ID bottom_bar. ItemSortPhotoBinding expects an ImageView under the same
     * ID, which is fine because each binding searches only its own layout.
     */
    @NonNull
    public final android.widget.LinearLayout bottomBar;

    @NonNull
    public final android.widget.TextView confirmButton;

    private FragmentSortBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.LinearLayout topBar, @NonNull android.widget.TextView backButton, @NonNull androidx.recyclerview.widget.RecyclerView pictureList, @NonNull android.widget.LinearLayout bottomBar, @NonNull android.widget.TextView confirmButton) {
        this.rootView = rootView;
        this.topBar = topBar;
        this.backButton = backButton;
        this.pictureList = pictureList;
        this.bottomBar = bottomBar;
        this.confirmButton = confirmButton;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSortBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for no parent and no attachment; the root keeps no parent until someone adds
        // it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSortBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so the parent, if given, only supplies layout parameters.
        // addView then runs on parent, which must be non-null, when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_sort, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSortBinding bind(@NonNull View rootView) {
        // Checked in order; for example, if confirm_button alone were absent, the four earlier
        // lookups would succeed and the exception would name confirm_button.
        android.widget.LinearLayout topBar = rootView.findViewById(R.id.top_bar);
        if (topBar == null) throw missing("top_bar");
        android.widget.TextView backButton = rootView.findViewById(R.id.back_button);
        if (backButton == null) throw missing("back_button");
        androidx.recyclerview.widget.RecyclerView pictureList = rootView.findViewById(R.id.picture_list);
        if (pictureList == null) throw missing("picture_list");
        android.widget.LinearLayout bottomBar = rootView.findViewById(R.id.bottom_bar);
        if (bottomBar == null) throw missing("bottom_bar");
        android.widget.TextView confirmButton = rootView.findViewById(R.id.confirm_button);
        if (confirmButton == null) throw missing("confirm_button");
        // Casts the root, so the layout must have a LinearLayout at its top level.
        return new FragmentSortBinding((android.widget.LinearLayout) rootView, topBar, backButton, pictureList, bottomBar, confirmButton);
    }

    private static NullPointerException missing(String id) {
        return new NullPointerException("Missing required view with ID: " + id);
    }
}
