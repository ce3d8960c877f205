/*
 * LayoutOcrStyleBarBinding binds a LinearLayout bar with two TextViews and a nested LinearLayout
 * named group. FragmentCameraBinding.bind builds it from the root of its included style_bar view,
 * so its lookups stay inside that subtree. It can also be inflated alone from
 * layout_ocr_style_bar. bind requires all three IDs and throws on the first one missing.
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
 * View binding of layout layout_ocr_style_bar, written by hand as the build tool would generate it.
 */
public final class LayoutOcrStyleBarBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final android.widget.TextView quality;

    @NonNull
    public final android.widget.TextView smart;

    /**
     * Shares the ID group with LayoutOcrModeBarBinding. Since bind searches only below this bar's
     * root, it finds this bar's own group.
     */
    @NonNull
    public final android.widget.LinearLayout group;

    private LayoutOcrStyleBarBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.TextView quality, @NonNull android.widget.TextView smart, @NonNull android.widget.LinearLayout group) {
        this.rootView = rootView;
        this.quality = quality;
        this.smart = smart;
        this.group = group;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOcrStyleBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutOcrStyleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaches manually and only on request; a null parent is allowed only when attachToParent
        // is false.
        View root = inflater.inflate(R.layout.layout_ocr_style_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutOcrStyleBarBinding bind(@NonNull View rootView) {
        // For example, if smart were missing, quality would be found first and the exception would
        // then name smart.
        android.widget.TextView quality = rootView.findViewById(R.id.quality);
        if (quality == null) throw missing("quality");
        android.widget.TextView smart = rootView.findViewById(R.id.smart);
        if (smart == null) throw missing("smart");
        android.widget.LinearLayout group = rootView.findViewById(R.id.group);
        if (group == null) throw missing("group");
        // Only a LinearLayout root is accepted; other types throw ClassCastException.
        return new LayoutOcrStyleBarBinding((android.widget.LinearLayout) rootView, quality, smart, group);
    }

    /**
     * Returned rather than thrown, so each check in bind ends in its own throw statement.
     */
    private static NullPointerException missing(String id) {
        return new NullPointerException("Missing required view with ID: " + id);
    }
}
