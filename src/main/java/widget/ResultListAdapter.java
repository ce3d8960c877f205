/*
 * Keeps three lists. data is a private copy of the last list given. shown is the part of data that
 * passes the extension and name filters, and it is what the RecyclerView binds. selected holds the
 * chosen items, apart from the filters. Each of setData, filter and setLabels rebuilds shown
 * through refresh, which redraws every row and reports the new visible count. A click on a row
 * goes through toggle, which updates the selection and reports a copy of it. Subclasses supply
 * only the row layout and may restyle the icon.
 */
package widget;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevio.word.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.media.FileInfo;
import app.media.DocTypes;

/**
 * The picker's file list: shows the files whose extension is in the labels and whose name holds
 * the search text, and keeps the selection (at most maxCount; one replaces the other when
 * maxCount is 1).
 */
public abstract class ResultListAdapter extends RecyclerView.Adapter<ResultListAdapter.Holder> {
    public interface Callback {
        void onItems(List<FileInfo> list);

        void onCount(int totalItemCount);
    }

    /**
     * Any value of 1 or less makes toggle single-choice. A value above 1 caps how many files can
     * be chosen.
     */
    public int maxCount = 1;
    private Callback callback;
    private List<FileInfo> data = new ArrayList<>();
    private final List<FileInfo> shown = new ArrayList<>();
    private final List<FileInfo> selected = new ArrayList<>();
    private String[] labels;
    private String query = "";

    protected abstract int itemLayout();

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setData(List<FileInfo> list) {
        // Selections that are missing from the new list are dropped, matched by FileInfo equality.
        // Selections hidden only by the filters are kept, so getSelectedItems can return files
        // that are not currently shown.
        data = list == null ? new ArrayList<>() : new ArrayList<>(list);
        selected.retainAll(data);
        refresh();
    }

    public void filter(String text) {
        // Lowercased once here so that refresh can compare it with lowercased names. Null or empty
        // text turns the name filter off.
        query = text == null ? "" : text.toLowerCase(Locale.ROOT);
        refresh();
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
        refresh();
    }

    /**
     * Returns a copy, so callers cannot change the adapter's selection through it.
     */
    public List<FileInfo> getSelectedItems() {
        return new ArrayList<>(selected);
    }

    private void refresh() {
        shown.clear();
        // Null labels turn the extension filter off. Labels are not lowercased, so a label must
        // already be lowercase to match: a file type of DOCX matches the label docx but never the
        // label DOCX. Whenever labels are set, a file with no type is skipped.
        List<String> exts = labels == null ? null : Arrays.asList(labels);
        for (FileInfo f : data) {
            if (exts != null && (f.type == null || !exts.contains(f.type.toLowerCase(Locale.ROOT)))) continue;
            if (!query.isEmpty() && (f.name == null || !f.name.toLowerCase(Locale.ROOT).contains(query))) continue;
            shown.add(f);
        }
        notifyDataSetChanged();
        if (callback != null) {
            // Reports the count left after filtering, not the size of data.
            callback.onCount(shown.size());
        }
    }

    void toggle(FileInfo item) {
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (maxCount <= 1) {
            selected.clear();
            selected.add(item);
        } else if (selected.size() < maxCount) {
            selected.add(item);
        }
        notifyDataSetChanged();
        if (callback != null) {
            callback.onItems(getSelectedItems());
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(itemLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FileInfo item = shown.get(position);
        holder.name.setText(item.getFileName());
        if (holder.info != null) {
            // DateFormat.format takes milliseconds, so lastModified is held in seconds and
            // multiplied by 1000 here. The info line is skipped for row layouts that have no
            // item_info view.
            holder.info.setText(Formatter.formatShortFileSize(holder.itemView.getContext(), item.size) + "  "
                    + DateFormat.format("yyyy-MM-dd HH:mm", item.lastModified * 1000));
        }
        bindIcon(holder.icon, item);
        holder.check.setChecked(selected.contains(item));
        // The listener captures the item rather than the position, so a click toggles the file
        // that was bound even after shown is rebuilt.
        holder.itemView.setOnClickListener(v -> toggle(item));
    }

    /** A plain icon coloured by document kind. */
    protected void bindIcon(ImageView icon, FileInfo item) {
        icon.setImageResource(R.drawable.picker_file_icon);
        icon.setColorFilter(colorOf(item.type), PorterDuff.Mode.SRC_IN);
    }

    static int colorOf(String type) {
        // A null type is joined into the lookup as the text null. Any kind not listed here falls
        // back to gray.
        switch (DocTypes.getType("." + type)) {
            case 1: return Color.rgb(0x2B, 0x57, 0x9A);
            case 2: return Color.rgb(0x21, 0x73, 0x46);
            case 3: return Color.rgb(0xD2, 0x47, 0x26);
            case 7: return Color.rgb(0xE5, 0x39, 0x35);
            default: return Color.GRAY;
        }
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView info;
        final CheckBox check;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.item_icon);
            name = view.findViewById(R.id.item_name);
            info = view.findViewById(R.id.item_info);
            check = view.findViewById(R.id.item_check);
        }
    }
}
