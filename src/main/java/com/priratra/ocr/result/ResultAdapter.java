/*
 * Shows one picture per result in a RecyclerView and holds the results' texts, which callers read
 * and change by index. getResultData is the bounds check that every index-taking method goes
 * through, so an index outside the list is ignored rather than thrown. The adapter works on the
 * caller's own list, so text edits made here show in the list the caller holds and in
 * getResultList.
 */
package com.priratra.ocr.result;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priratra.ocr.R;
import com.priratra.ocr.model.ResultModel;

import java.util.ArrayList;

/**
 * The OCR result pager: one page per result showing its picture; the texts are kept here and
 * edited through the preview's text box.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.Holder> {
    private static final String INDENT = "\u3000\u3000";
    private final ArrayList<ResultModel> list;
    private final Context context;

    public ResultAdapter(ArrayList<ResultModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /** The result at index, or null outside the list. */
    public ResultModel getResultData(int index) {
        if (index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public void updateResultData(int index, String text) {
        ResultModel data = getResultData(index);
        if (data != null) {
            data.result = text;
        }
    }

    public ArrayList<ResultModel> getResultList() {
        return list;
    }

    /**
     * Indents every line of the page's text, or takes the indent away when every line has it.
     */
    public void switchIndent(int index) {
        ResultModel data = getResultData(index);
        if (data == null || data.result == null) {
            return;
        }
        // The -1 limit keeps trailing empty strings, so "a\n" splits to ["a", ""] and the closing
        // newline is rebuilt below.
        String[] lines = data.result.split("\n", -1);
        // Empty lines never decide. A text whose non-empty lines all start with INDENT counts as
        // indented. Mixed text is indented again, so with one indented line and one plain line,
        // both gain INDENT and the first ends up with two of them.
        boolean indented = true;
        for (String line : lines) {
            if (!line.isEmpty() && !line.startsWith(INDENT)) {
                indented = false;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (!line.isEmpty()) {
                // Empty lines stay empty in both directions. The substring cannot fail, because an
                // indented text reaches it only with non-empty lines that start with INDENT.
                line = indented ? line.substring(INDENT.length()) : INDENT + line;
            }
            sb.append(line);
            if (i < lines.length - 1) {
                sb.append('\n');
            }
        }
        data.result = sb.toString();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.recyclerview_picitem, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Glide.with(context).load(list.get(position).picpath).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        Holder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgView);
        }
    }
}
