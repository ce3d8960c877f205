/*
 * ItemPictureBinding binds one picture item layout, whose FrameLayout root holds an ImageView and
 * an enhance bar with its label. inflate creates item_picture and forwards to bind, which checks
 * three IDs and throws on the first one that is absent. A RecyclerView adapter would use the
 * three-argument overload with attachToParent false, because RecyclerView adds item views itself.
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
 * View binding of layout item_picture, written by hand as the build tool would generate it.
 */
public final class ItemPictureBinding implements ViewBinding {
    @NonNull
    private final android.widget.FrameLayout rootView;

    @NonNull
    public final android.widget.ImageView picture;

    /**
     * Container LinearLayout, while enhanceLabel is the TextView found separately under its own
     * ID.
     */
    @NonNull
    public final android.widget.LinearLayout enhanceBar;

    @NonNull
    public final android.widget.TextView enhanceLabel;

    private ItemPictureBinding(@NonNull android.widget.FrameLayout rootView, @NonNull android.widget.ImageView picture, @NonNull android.widget.LinearLayout enhanceBar, @NonNull android.widget.TextView enhanceLabel) {
        this.rootView = rootView;
        this.picture = picture;
        this.enhanceBar = enhanceBar;
        this.enhanceLabel = enhanceLabel;
    }

    @Override
    @NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPictureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPictureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the layout parameters here; it receives the view only when
        // attachToParent is true, and must then be non-null.
        View root = inflater.inflate(R.layout.item_picture, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPictureBinding bind(@NonNull View rootView) {
        // The search covers the whole item tree, so these IDs must be unique within the item
        // layout for the intended views to be found.
        android.widget.ImageView picture = rootView.findViewById(R.id.picture);
        if (picture == null) throw missing("picture");
        android.widget.LinearLayout enhanceBar = rootView.findViewById(R.id.enhance_bar);
        if (enhanceBar == null) throw missing("enhance_bar");
        android.widget.TextView enhanceLabel = rootView.findViewById(R.id.enhance_label);
        if (enhanceLabel == null) throw missing("enhance_label");
        // A root that is not a FrameLayout fails here with ClassCastException, after the three
        // children were found.
        return new ItemPictureBinding((android.widget.FrameLayout) rootView, picture, enhanceBar, enhanceLabel);
    }

    private static NullPointerException missing(String id) {
        return new NullPointerException("Missing required view with ID: " + id);
    }
}
