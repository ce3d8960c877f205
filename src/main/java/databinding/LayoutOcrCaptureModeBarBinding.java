/*
 * LayoutOcrCaptureModeBarBinding binds a LinearLayout bar holding three TextViews. It can be built
 * on its own through inflate, which creates layout_ocr_capture_mode_bar. Inside
 * FragmentCameraV2Binding.bind it is built from the root of the included capture_mode_bar view,
 * and there the lookups are limited to that subtree. bind fails fast on the first missing ID.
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
 * View binding of layout layout_ocr_capture_mode_bar, written by hand as the build tool would generate it.
 */
public final class LayoutOcrCaptureModeBarBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final android.widget.TextView single;

    /**
     * Under ID burst, which LayoutOcrModeBarBinding also uses. The two never clash because each
     * bind searches only below its own root.
     */
    @NonNull
    public final android.widget.TextView burst;

    @NonNull
    public final android.widget.TextView burstLock;

    private LayoutOcrCaptureModeBarBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.TextView single, @NonNull android.widget.TextView burst, @NonNull android.widget.TextView burstLock) {
        this.rootView = rootView;
        this.single = single;
        this.burst = burst;
        this.burstLock = burstLock;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOcrCaptureModeBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached; the caller decides where getRoot goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutOcrCaptureModeBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is done manually after inflating; passing true with a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.layout_ocr_capture_mode_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutOcrCaptureModeBarBinding bind(@NonNull View rootView) {
        // When bound as an include, a missing ID here throws before FragmentCameraV2Binding can
        // build its own instance, and the message names this inner ID.
        android.widget.TextView single = rootView.findViewById(R.id.single);
        if (single == null) throw missing("single");
        android.widget.TextView burst = rootView.findViewById(R.id.burst);
        if (burst == null) throw missing("burst");
        android.widget.TextView burstLock = rootView.findViewById(R.id.burst_lock);
        if (burstLock == null) throw missing("burst_lock");
        // The bar's root must be a LinearLayout, or the cast throws ClassCastException.
        return new LayoutOcrCaptureModeBarBinding((android.widget.LinearLayout) rootView, single, burst, burstLock);
    }

    private static NullPointerException missing(String id) {
        return new NullPointerException("Missing required view with ID: " + id);
    }
}
