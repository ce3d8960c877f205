/*
 * Backs a RecyclerView of attached files followed by one extra cell that asks for more. addItem
 * appends a FileInfo and redraws the whole list. The add cell always sits at index items.size(),
 * so getItemCount is one more than the file count. Tapping the add cell reports to the Listener,
 * and getFileUris later returns the chosen files' uris in the order they were added.
 */
package adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.media.FileInfo;
import com.prilevio.word.R;

/**
 * 反馈附件列表：已选文件的名称，末尾一格“添加”。
 */
public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface Listener {
        void onAddClick(int viewType);
    }

    /**
     * Both types inflate the same layout; the type only decides the text and whether the cell is
     * clickable.
     */
    private static final int TYPE_FILE = 0;
    private static final int TYPE_ADD = 1;

    private final Context context;
    private final Listener listener;
    private final List<FileInfo> items = new ArrayList<>();

    public FileAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void addItem(FileInfo info) {
        items.add(info);
        notifyDataSetChanged();
    }

    /** The attached files in order. */
    public Uri[] getFileUris() {
        Uri[] uris = new Uri[items.size()];
        for (int i = 0; i < items.size(); i++) {
            uris[i] = items.get(i).url;
        }
        return uris;
    }

    @Override
    public int getItemViewType(int position) {
        // With two files, positions 0 and 1 are files and position 2 is the add cell.
        return position < items.size() ? TYPE_FILE : TYPE_ADD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_feedback_file, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView tv = holder.itemView.findViewById(R.id.tv_file_name);
        int viewType = getItemViewType(position);
        if (viewType == TYPE_FILE) {
            FileInfo info = items.get(position);
            tv.setText(info.getFileName());
            // A recycled add cell keeps its click listener, so file cells clear it.
            holder.itemView.setOnClickListener(null);
        } else {
            tv.setText("+");
            // viewType is always TYPE_ADD in this branch, so the listener receives 1.
            holder.itemView.setOnClickListener(v -> listener.onAddClick(viewType));
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }
}
