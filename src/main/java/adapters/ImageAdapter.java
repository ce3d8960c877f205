/*
 * Backs a RecyclerView of picked images shown as thumbnails, ending in one add cell with the
 * platform's plus icon. addItem appends a FileInfo and refreshes everything, and getUris returns
 * the image uris in the order they were added. A tap on the add cell goes to OnAddClick with that
 * cell's own position.
 */
package adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.media.FileInfo;
import com.prilevio.word.R;

/**
 * 反馈图片列表：已选图片的缩略图，末尾一格“添加”。
 */
public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnAddClick {
        void onAddClick(int index);
    }

    private final Context context;
    private final OnAddClick listener;
    private final List<FileInfo> items = new ArrayList<>();

    public ImageAdapter(Context context, OnAddClick listener) {
        this.context = context;
        this.listener = listener;
    }

    public void addItem(FileInfo info) {
        items.add(info);
        notifyDataSetChanged();
    }

    /** The picked images in order. */
    public Uri[] getUris() {
        Uri[] uris = new Uri[items.size()];
        for (int i = 0; i < items.size(); i++) {
            uris[i] = items.get(i).url;
        }
        return uris;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_feedback_image, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView iv = holder.itemView.findViewById(R.id.iv_image);
        // Only the last position, equal to items.size(), is the add cell; with three images it is
        // position 3.
        if (position < items.size()) {
            iv.setImageURI(items.get(position).url);
            // Clears any listener left behind by a recycled add cell.
            holder.itemView.setOnClickListener(null);
        } else {
            iv.setImageResource(android.R.drawable.ic_input_add);
            // position is captured at bind time. Because addItem refreshes all rows, it equals
            // items.size() when tapped, so the listener receives the current image count.
            holder.itemView.setOnClickListener(v -> listener.onAddClick(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }
}
