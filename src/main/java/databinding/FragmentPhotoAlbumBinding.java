/*
 * FragmentPhotoAlbumBinding wraps the photo album layout, whose root FrameLayout is the only view
 * it exposes. The inflate overloads inflate fragment_photo_album and pass the result to bind. bind
 * checks no child IDs; it only casts the given root.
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
 * View binding of layout fragment_photo_album, written by hand as the build tool would generate it.
 */
public final class FragmentPhotoAlbumBinding implements ViewBinding {
    @NonNull
    private final android.widget.FrameLayout rootView;

    private FragmentPhotoAlbumBinding(@NonNull android.widget.FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPhotoAlbumBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPhotoAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added afterwards only on request; parent may be null only when
        // attachToParent is false.
        View root = inflater.inflate(R.layout.fragment_photo_album, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPhotoAlbumBinding bind(@NonNull View rootView) {
        // No ID is checked, so any FrameLayout is accepted. A root of any other type throws
        // ClassCastException.
        return new FragmentPhotoAlbumBinding((android.widget.FrameLayout) rootView);
    }

    private static NullPointerException missing(String id) {
        return new NullPointerException("Missing required view with ID: " + id);
    }
}
