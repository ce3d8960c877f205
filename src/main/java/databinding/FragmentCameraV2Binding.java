/*
 * FragmentCameraV2Binding gives typed access to the views of the second camera screen layout,
 * including a PreviewView, two HorizontalCenterSelectorView widgets and an included capture mode
 * bar. Callers get an instance from an inflate overload, which inflates fragment_camera_v2 and
 * forwards to bind, or from bind directly on an existing tree. bind looks up every required ID in
 * a fixed order and throws on the first one that is missing. Only after all lookups succeed does
 * it call the private constructor, so a returned instance never holds a null field.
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
 * View binding of layout fragment_camera_v2, written by hand as the build tool would generate it.
 */
public final class FragmentCameraV2Binding implements ViewBinding {
    /**
     * Private root; getRoot narrows its type to LinearLayout through a covariant override of the
     * ViewBinding method.
     */
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final android.widget.LinearLayout topBar;

    @NonNull
    public final android.widget.TextView back;

    @NonNull
    public final android.widget.TextView flash;

    @NonNull
    public final androidx.camera.view.PreviewView previewView;

    @NonNull
    public final android.widget.TextView typeHint;

    /**
     * Both selectors share one widget class, and only their IDs, type_selector and
     * child_type_selector, tell them apart.
     */
    @NonNull
    public final com.obtevel.ocrlibs_kt.ui.widget.HorizontalCenterSelectorView typeSelector;

    @NonNull
    public final com.obtevel.ocrlibs_kt.ui.widget.HorizontalCenterSelectorView childTypeSelector;

    @NonNull
    public final android.widget.TextView album;

    @NonNull
    public final android.widget.TextView shutter;

    @NonNull
    public final android.widget.FrameLayout thumbnailLayout;

    /**
     * Here thumbnail is the ImageView and thumbnailLayout its FrameLayout container.
     * FragmentCameraBinding uses thumbnail for the container instead.
     */
    @NonNull
    public final android.widget.ImageView thumbnail;

    @NonNull
    public final android.widget.TextView imageCount;

    /**
     * Exposed as a binding, so its views are reached as captureModeBar.single,
     * captureModeBar.burst and captureModeBar.burstLock.
     */
    @NonNull
    public final LayoutOcrCaptureModeBarBinding captureModeBar;

    private FragmentCameraV2Binding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.LinearLayout topBar, @NonNull android.widget.TextView back, @NonNull android.widget.TextView flash, @NonNull androidx.camera.view.PreviewView previewView, @NonNull android.widget.TextView typeHint, @NonNull com.obtevel.ocrlibs_kt.ui.widget.HorizontalCenterSelectorView typeSelector, @NonNull com.obtevel.ocrlibs_kt.ui.widget.HorizontalCenterSelectorView childTypeSelector, @NonNull android.widget.TextView album, @NonNull android.widget.TextView shutter, @NonNull android.widget.FrameLayout thumbnailLayout, @NonNull android.widget.ImageView thumbnail, @NonNull android.widget.TextView imageCount, @NonNull LayoutOcrCaptureModeBarBinding captureModeBar) {
        this.rootView = rootView;
        this.topBar = topBar;
        this.back = back;
        this.flash = flash;
        this.previewView = previewView;
        this.typeHint = typeHint;
        this.typeSelector = typeSelector;
        this.childTypeSelector = childTypeSelector;
        this.album = album;
        this.shutter = shutter;
        this.thumbnailLayout = thumbnailLayout;
        this.thumbnail = thumbnail;
        this.imageCount = imageCount;
        this.captureModeBar = captureModeBar;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCameraV2Binding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment; to show the tree, the caller must add getRoot
        // to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCameraV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left to the code below, and only done when requested; a null parent
        // combined with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.fragment_camera_v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCameraV2Binding bind(@NonNull View rootView) {
        // Lookups run in declaration order over the whole tree, and the first null result ends
        // binding with the ID that was missing.
        android.widget.LinearLayout topBar = rootView.findViewById(R.id.top_bar);
        if (topBar == null) throw missing("top_bar");
        android.widget.TextView back = rootView.findViewById(R.id.back);
        if (back == null) throw missing("back");
        android.widget.TextView flash = rootView.findViewById(R.id.flash);
        if (flash == null) throw missing("flash");
        androidx.camera.view.PreviewView previewView = rootView.findViewById(R.id.preview_view);
        if (previewView == null) throw missing("preview_view");
        android.widget.TextView typeHint = rootView.findViewById(R.id.type_hint);
        if (typeHint == null) throw missing("type_hint");
        // findViewById is generic, so the assignment fixes the expected type. A view with this ID
        // but another class fails with ClassCastException, not with the missing-ID exception.
        com.obtevel.ocrlibs_kt.ui.widget.HorizontalCenterSelectorView typeSelector = rootView.findViewById(R.id.type_selector);
        if (typeSelector == null) throw missing("type_selector");
        com.obtevel.ocrlibs_kt.ui.widget.HorizontalCenterSelectorView childTypeSelector = rootView.findViewById(R.id.child_type_selector);
        if (childTypeSelector == null) throw missing("child_type_selector");
        android.widget.TextView album = rootView.findViewById(R.id.album);
        if (album == null) throw missing("album");
        android.widget.TextView shutter = rootView.findViewById(R.id.shutter);
        if (shutter == null) throw missing("shutter");
        android.widget.FrameLayout thumbnailLayout = rootView.findViewById(R.id.thumbnail_layout);
        if (thumbnailLayout == null) throw missing("thumbnail_layout");
        android.widget.ImageView thumbnail = rootView.findViewById(R.id.thumbnail);
        if (thumbnail == null) throw missing("thumbnail");
        android.widget.TextView imageCount = rootView.findViewById(R.id.image_count);
        if (imageCount == null) throw missing("image_count");
        View captureModeBarRoot = rootView.findViewById(R.id.capture_mode_bar);
        if (captureModeBarRoot == null) throw missing("capture_mode_bar");
        // The nested binding searches only inside the included root, so its IDs, such as burst,
        // cannot collide with views elsewhere on this screen.
        LayoutOcrCaptureModeBarBinding captureModeBar = LayoutOcrCaptureModeBarBinding.bind(captureModeBarRoot);
        // The given root must be a LinearLayout, or this cast throws ClassCastException.
        return new FragmentCameraV2Binding((android.widget.LinearLayout) rootView, topBar, back, flash, previewView, typeHint, typeSelector, childTypeSelector, album, shutter, thumbnailLayout, thumbnail, imageCount, captureModeBar);
    }

    /**
     * Shared by every lookup in bind, so all missing-view failures carry the same message format.
     */
    private static NullPointerException missing(String id) {
        return new NullPointerException("Missing required view with ID: " + id);
    }
}
