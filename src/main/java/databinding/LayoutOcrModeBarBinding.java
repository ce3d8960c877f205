/*
 * LayoutOcrModeBarBinding binds a LinearLayout bar with two TextViews and a nested LinearLayout
 * named group. FragmentCameraBinding.bind builds it from the root of its included mode_bar view,
 * so its lookups cover only that subtree. It can also stand alone by inflating
 * layout_ocr_mode_bar. Every ID is required, and the first one absent ends binding with an
 * exception.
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
 * View binding of layout layout_ocr_mode_bar, written by hand as the build tool would generate it.
 */
public final class LayoutOcrModeBarBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final android.widget.TextView normal;

    @NonNull
    public final android.widget.TextView burst;

    /**
     * Under ID group, the same ID LayoutOcrStyleBarBinding uses. Because bind searches only its
     * own root, each bar gets its own group even when both sit in one screen.
     */
    @NonNull
    public final android.widget.LinearLayout group;

    private LayoutOcrModeBarBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.TextView normal, @NonNull android.widget.TextView burst, @NonNull android.widget.LinearLayout group) {
        this.rootView = rootView;
        this.normal = normal;
        this.burst = burst;
        this.group = group;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOcrModeBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflate; the caller must attach getRoot.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutOcrModeBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only provides layout parameters here, and it is added to only when
        // attachToParent is true, in which case it must be non-null.
        View root = inflater.inflate(R.layout.layout_ocr_mode_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutOcrModeBarBinding bind(@NonNull View rootView) {
        // Lookups run in order, and the first null result throws a NullPointerException naming
        // that ID.
        android.widget.TextView normal = rootView.findViewById(R.id.normal);
        if (normal == null) throw missing("normal");
        android.widget.TextView burst = rootView.findViewById(R.id.burst);
        if (burst == null) throw missing("burst");
        android.widget.LinearLayout group = rootView.findViewById(R.id.group);
        if (group == null) throw missing("group");
        // Casts the root, so only a LinearLayout root binds.
        return new LayoutOcrModeBarBinding((android.widget.LinearLayout) rootView, normal, burst, group);
    }

    private static NullPointerException missing(String id) {
        return new NullPointerException("Missing required view with ID: " + id);
    }
}
