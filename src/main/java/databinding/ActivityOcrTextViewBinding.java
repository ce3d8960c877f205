/*
 * Binds R.layout.activity_ocr_text_view: inflate builds the tree and bind finds seven required
 * children (back button, title text, export button, the tab container with its two tab buttons,
 * and a ViewPager2) in that order. A lookup that returns null throws at once through missing, so a
 * binding never holds a null view; the root must be a LinearLayout.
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
 * View binding of layout activity_ocr_text_view, written by hand as the build tool would generate it.
 */
public final class ActivityOcrTextViewBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final android.widget.TextView backButton;

    @NonNull
    public final android.widget.TextView titleText;

    @NonNull
    public final android.widget.TextView exportButton;

    @NonNull
    public final android.widget.LinearLayout tabContainer;

    @NonNull
    public final android.widget.TextView textTabButton;

    @NonNull
    public final android.widget.TextView imageTabButton;

    /**
     * A ViewPager2; this class only holds it, and nothing here gives it an adapter.
     */
    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 viewPager;

    private ActivityOcrTextViewBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.TextView backButton, @NonNull android.widget.TextView titleText, @NonNull android.widget.TextView exportButton, @NonNull android.widget.LinearLayout tabContainer, @NonNull android.widget.TextView textTabButton, @NonNull android.widget.TextView imageTabButton, @NonNull androidx.viewpager2.widget.ViewPager2 viewPager) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.titleText = titleText;
        this.exportButton = exportButton;
        this.tabContainer = tabContainer;
        this.textTabButton = textTabButton;
        this.imageTabButton = imageTabButton;
        this.viewPager = viewPager;
    }

    /**
     * Narrows ViewBinding's getRoot to the LinearLayout root.
     */
    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOcrTextViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOcrTextViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against parent so its layout params apply, then attached by hand only when
        // asked; that path needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_ocr_text_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOcrTextViewBinding bind(@NonNull View rootView) {
        // Each result is cast on assignment, so a view of the wrong class under an id throws
        // ClassCastException rather than the missing-view error.
        android.widget.TextView backButton = rootView.findViewById(R.id.back_button);
        // The message carries the plain id name, e.g. "back_button", not the package-qualified
        // name from getResourceName.
        if (backButton == null) throw missing("back_button");
        android.widget.TextView titleText = rootView.findViewById(R.id.title_text);
        if (titleText == null) throw missing("title_text");
        android.widget.TextView exportButton = rootView.findViewById(R.id.export_button);
        if (exportButton == null) throw missing("export_button");
        android.widget.LinearLayout tabContainer = rootView.findViewById(R.id.tab_container);
        if (tabContainer == null) throw missing("tab_container");
        android.widget.TextView textTabButton = rootView.findViewById(R.id.text_tab_button);
        if (textTabButton == null) throw missing("text_tab_button");
        android.widget.TextView imageTabButton = rootView.findViewById(R.id.image_tab_button);
        if (imageTabButton == null) throw missing("image_tab_button");
        androidx.viewpager2.widget.ViewPager2 viewPager = rootView.findViewById(R.id.view_pager);
        if (viewPager == null) throw missing("view_pager");
        // Reached only after all seven checks; the cast fails for a non-LinearLayout root.
        return new ActivityOcrTextViewBinding((android.widget.LinearLayout) rootView, backButton, titleText, exportButton, tabContainer, textTabButton, imageTabButton, viewPager);
    }

    /**
     * Builds but does not throw the exception; each caller in bind throws it.
     */
    private static NullPointerException missing(String id) {
        return new NullPointerException("Missing required view with ID: " + id);
    }
}
