/*
 * LayoutOcrProgressBinding binds a LinearLayout that holds a progress TextView and a ProgressBar.
 * inflate creates layout_ocr_progress and passes it to bind. bind looks up the two children,
 * throws if either is missing, and casts the root to LinearLayout.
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
 * View binding of layout layout_ocr_progress, written by hand as the build tool would generate it.
 */
public final class LayoutOcrProgressBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    /**
     * A TextView that this binding only locates; it sets no text or progress value.
     */
    @NonNull
    public final android.widget.TextView tvProgress;

    @NonNull
    public final android.widget.ProgressBar progressBar;

    private LayoutOcrProgressBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.TextView tvProgress, @NonNull android.widget.ProgressBar progressBar) {
        this.rootView = rootView;
        this.tvProgress = tvProgress;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOcrProgressBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment; the caller must place getRoot.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutOcrProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added afterwards only if asked; parent must then be non-null.
        View root = inflater.inflate(R.layout.layout_ocr_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutOcrProgressBinding bind(@NonNull View rootView) {
        // tv_progress is checked first, so when both IDs are absent the exception names
        // tv_progress.
        android.widget.TextView tvProgress = rootView.findViewById(R.id.tv_progress);
        if (tvProgress == null) throw missing("tv_progress");
        android.widget.ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
        if (progressBar == null) throw missing("progress_bar");
        // The root must be a LinearLayout, or the cast throws ClassCastException.
        return new LayoutOcrProgressBinding((android.widget.LinearLayout) rootView, tvProgress, progressBar);
    }

    private static NullPointerException missing(String id) {
        return new NullPointerException("Missing required view with ID: " + id);
    }
}
