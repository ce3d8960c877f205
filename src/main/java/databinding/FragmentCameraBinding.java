/*
 * FragmentCameraBinding gives typed, non-null references to the views of the camera screen layout,
 * so callers need no lookups of their own. An instance comes from an inflate overload, which
 * inflates fragment_camera and hands the new tree to bind, or from bind on a tree that is already
 * inflated. bind resolves each required child ID in a fixed order and throws on the first one that
 * is absent. It also wraps the style bar and the mode bar in their own binding objects. All fields
 * are final and set once in the private constructor, so an instance stays tied to the single tree
 * it was built from.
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
 * View binding of layout fragment_camera, written by hand as the build tool would generate it.
 */
public final class FragmentCameraBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot, which returns it as a LinearLayout instead of
     * a plain View.
     */
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final android.widget.LinearLayout topBar;

    @NonNull
    public final android.widget.TextView flash;

    @NonNull
    public final androidx.camera.view.PreviewView previewView;

    @NonNull
    public final android.widget.TextView close;

    @NonNull
    public final android.widget.TextView capture;

    @NonNull
    public final android.widget.TextView album;

    /**
     * This is the FrameLayout container; the ImageView inside it is thumbnailImage.
     * FragmentCameraV2Binding names these two the other way round.
     */
    @NonNull
    public final android.widget.FrameLayout thumbnail;

    @NonNull
    public final android.widget.ImageView thumbnailImage;

    @NonNull
    public final android.widget.TextView photoCount;

    /**
     * Nested binding, so the bar's own views are reached through it, as in styleBar.quality, and
     * not through this class.
     */
    @NonNull
    public final LayoutOcrStyleBarBinding styleBar;

    @NonNull
    public final LayoutOcrModeBarBinding modeBar;

    private FragmentCameraBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.LinearLayout topBar, @NonNull android.widget.TextView flash, @NonNull androidx.camera.view.PreviewView previewView, @NonNull android.widget.TextView close, @NonNull android.widget.TextView capture, @NonNull android.widget.TextView album, @NonNull android.widget.FrameLayout thumbnail, @NonNull android.widget.ImageView thumbnailImage, @NonNull android.widget.TextView photoCount, @NonNull LayoutOcrStyleBarBinding styleBar, @NonNull LayoutOcrModeBarBinding modeBar) {
        this.rootView = rootView;
        this.topBar = topBar;
        this.flash = flash;
        this.previewView = previewView;
        this.close = close;
        this.capture = capture;
        this.album = album;
        this.thumbnail = thumbnail;
        this.thumbnailImage = thumbnailImage;
        this.photoCount = photoCount;
        this.styleBar = styleBar;
        this.modeBar = modeBar;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's XML layout parameters are not resolved against any
        // container and nothing gets attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is passed false and the attach is done below. The parent can still supply
        // layout parameters during inflation, while attaching happens only on request. parent must
        // be non-null whenever attachToParent is true, because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCameraBinding bind(@NonNull View rootView) {
        // Each lookup searches the whole tree under rootView. The first absent ID stops binding
        // with a NullPointerException naming that ID, and no later ID is checked.
        android.widget.LinearLayout topBar = rootView.findViewById(R.id.top_bar);
        if (topBar == null) throw missing("top_bar");
        android.widget.TextView flash = rootView.findViewById(R.id.flash);
        if (flash == null) throw missing("flash");
        androidx.camera.view.PreviewView previewView = rootView.findViewById(R.id.preview_view);
        if (previewView == null) throw missing("preview_view");
        android.widget.TextView close = rootView.findViewById(R.id.close);
        if (close == null) throw missing("close");
        android.widget.TextView capture = rootView.findViewById(R.id.capture);
        if (capture == null) throw missing("capture");
        android.widget.TextView album = rootView.findViewById(R.id.album);
        if (album == null) throw missing("album");
        android.widget.FrameLayout thumbnail = rootView.findViewById(R.id.thumbnail);
        if (thumbnail == null) throw missing("thumbnail");
        android.widget.ImageView thumbnailImage = rootView.findViewById(R.id.thumbnail_image);
        if (thumbnailImage == null) throw missing("thumbnail_image");
        android.widget.TextView photoCount = rootView.findViewById(R.id.photo_count);
        if (photoCount == null) throw missing("photo_count");
        View styleBarRoot = rootView.findViewById(R.id.style_bar);
        if (styleBarRoot == null) throw missing("style_bar");
        // The nested bind searches only under styleBarRoot. The group ID, which both included bars
        // declare, therefore resolves to the copy inside each bar, not to whichever comes first in
        // the screen.
        LayoutOcrStyleBarBinding styleBar = LayoutOcrStyleBarBinding.bind(styleBarRoot);
        View modeBarRoot = rootView.findViewById(R.id.mode_bar);
        if (modeBarRoot == null) throw missing("mode_bar");
        LayoutOcrModeBarBinding modeBar = LayoutOcrModeBarBinding.bind(modeBarRoot);
        // The layout's root must be a LinearLayout; any other root type throws ClassCastException
        // here, after all child lookups have succeeded.
        return new FragmentCameraBinding((android.widget.LinearLayout) rootView, topBar, flash, previewView, close, capture, album, thumbnail, thumbnailImage, photoCount, styleBar, modeBar);
    }

    /**
     * Returns the exception instead of throwing it, so each call site reads throw missing(...) and
     * the compiler sees that the branch ends there.
     */
    private static NullPointerException missing(String id) {
        return new NullPointerException("Missing required view with ID: " + id);
    }
}
