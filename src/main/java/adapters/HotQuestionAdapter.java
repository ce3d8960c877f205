/*
 * Shows one row per string in a JSONArray of question titles and reports taps to OnItemClick.
 * setData swaps in a new array and redraws every row, and the row count always follows the current
 * array's length.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;

import com.prilevio.word.R;

/**
 * 热门问题列表：每行一个问题，点击时报告问题文字和行号。
 */
public class HotQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClick {
        void onItemClick(String title, int position);
    }

    private JSONArray data;
    private final OnItemClick listener;

    public HotQuestionAdapter(JSONArray data, OnItemClick listener) {
        this.data = data;
        this.listener = listener;
    }

    public void setData(JSONArray data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_question, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // optString yields an empty string for a missing or null entry rather than throwing.
        String title = data.optString(position);
        TextView tv = holder.itemView.findViewById(R.id.tv_question);
        tv.setText(title);
        // The title is fixed at bind time, but the position is read at tap time and can be
        // RecyclerView.NO_POSITION if the row is being removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(title, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return data.length();
    }
}
