/*
 * Binds the picture list screen: a back button, current and total counters, a RecyclerView of
 * pictures, and previous, next, add, crop, sort, delete and export buttons. A nested progress
 * panel is bound through its own binding. inflate builds the layout and passes its root to bind,
 * which looks up every child in a fixed order and throws on the first missing one. Only when all
 * are found does bind build the binding. It implements ViewBinding, so it fits wherever the
 * library expects one, with getRoot as the single required method.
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
 * View binding of layout fragment_picture_list, written by hand as the build tool would generate it.
 */
public final class PictureListBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final android.widget.TextView btnBack;

    @NonNull
    public final android.widget.TextView tvCurrent;

    @NonNull
    public final android.widget.TextView tvTotal;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView pictureList;

    @NonNull
    public final android.widget.TextView btnPrev;

    @NonNull
    public final android.widget.TextView btnNext;

    @NonNull
    public final android.widget.TextView btnAdd;

    @NonNull
    public final android.widget.TextView btnCrop;

    @NonNull
    public final android.widget.TextView btnSort;

    @NonNull
    public final android.widget.TextView btnDelete;

    @NonNull
    public final android.widget.TextView btnExport;

    /**
     * Binding of the included progress panel, built from the view found under layout_progress
     * rather than from a single widget.
     */
    @NonNull
    public final LayoutOcrProgressBinding layoutProgress;

    private PictureListBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.TextView btnBack, @NonNull android.widget.TextView tvCurrent, @NonNull android.widget.TextView tvTotal, @NonNull androidx.recyclerview.widget.RecyclerView pictureList, @NonNull android.widget.TextView btnPrev, @NonNull android.widget.TextView btnNext, @NonNull android.widget.TextView btnAdd, @NonNull android.widget.TextView btnCrop, @NonNull android.widget.TextView btnSort, @NonNull android.widget.TextView btnDelete, @NonNull android.widget.TextView btnExport, @NonNull LayoutOcrProgressBinding layoutProgress) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.tvCurrent = tvCurrent;
        this.tvTotal = tvTotal;
        this.pictureList = pictureList;
        this.btnPrev = btnPrev;
        this.btnNext = btnNext;
        this.btnAdd = btnAdd;
        this.btnCrop = btnCrop;
        this.btnSort = btnSort;
        this.btnDelete = btnDelete;
        this.btnExport = btnExport;
        this.layoutProgress = layoutProgress;
    }

    /**
     * Satisfies ViewBinding, with the return type narrowed to LinearLayout, which bind guarantees
     * by its cast.
     */
    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PictureListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching, so the parent lends only its layout parameters. parent.addView
     * follows when attachToParent is true, so a null parent is allowed only with false.
     */
    @NonNull
    public static PictureListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_picture_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PictureListBinding bind(@NonNull View rootView) {
        // Each lookup throws straight away on absence, so the exception names only the first
        // missing view even if several are absent.
        android.widget.TextView btnBack = rootView.findViewById(R.id.btn_back);
        if (btnBack == null) throw missing("btn_back");
        android.widget.TextView tvCurrent = rootView.findViewById(R.id.tv_current);
        if (tvCurrent == null) throw missing("tv_current");
        android.widget.TextView tvTotal = rootView.findViewById(R.id.tv_total);
        if (tvTotal == null) throw missing("tv_total");
        androidx.recyclerview.widget.RecyclerView pictureList = rootView.findViewById(R.id.picture_list);
        if (pictureList == null) throw missing("picture_list");
        android.widget.TextView btnPrev = rootView.findViewById(R.id.btn_prev);
        if (btnPrev == null) throw missing("btn_prev");
        android.widget.TextView btnNext = rootView.findViewById(R.id.btn_next);
        if (btnNext == null) throw missing("btn_next");
        android.widget.TextView btnAdd = rootView.findViewById(R.id.btn_add);
        if (btnAdd == null) throw missing("btn_add");
        android.widget.TextView btnCrop = rootView.findViewById(R.id.btn_crop);
        if (btnCrop == null) throw missing("btn_crop");
        android.widget.TextView btnSort = rootView.findViewById(R.id.btn_sort);
        if (btnSort == null) throw missing("btn_sort");
        android.widget.TextView btnDelete = rootView.findViewById(R.id.btn_delete);
        if (btnDelete == null) throw missing("btn_delete");
        android.widget.TextView btnExport = rootView.findViewById(R.id.btn_export);
        if (btnExport == null) throw missing("btn_export");
        // The include is found by its own id as a plain View and handed to
        // LayoutOcrProgressBinding.bind, which builds the nested binding from it.
        View layoutProgressRoot = rootView.findViewById(R.id.layout_progress);
        if (layoutProgressRoot == null) throw missing("layout_progress");
        LayoutOcrProgressBinding layoutProgress = LayoutOcrProgressBinding.bind(layoutProgressRoot);
        // The cast requires the root to be a LinearLayout. Any other root type fails here with a
        // ClassCastException, after all lookups have succeeded.
        return new PictureListBinding((android.widget.LinearLayout) rootView, btnBack, tvCurrent, tvTotal, pictureList, btnPrev, btnNext, btnAdd, btnCrop, btnSort, btnDelete, btnExport, layoutProgress);
    }

    /**
     * Builds the exception but does not throw it; callers write throw missing(...) so the compiler
     * sees each branch end. The message uses the id name as written, so no Resources lookup is
     * needed, unlike the getResourceName path in the other bindings.
     */
    private static NullPointerException missing(String id) {
        return new NullPointerException("Missing required view with ID: " + id);
    }
}
