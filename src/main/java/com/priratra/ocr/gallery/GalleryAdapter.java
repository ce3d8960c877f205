/*
 * Binds each PicModel's bitmap into an ImageView through Glide, reading from the list passed in
 * and forwarding item taps to the registered listener. Each bind records its holder under the
 * adapter position, so rotatePic and updatePic can reload a single image in place without a
 * rebind. Removal goes through OcrLibs.removePic, then all rows are rebound.
 */
package com.priratra.ocr.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priratra.ocr.OcrLibs;
import com.priratra.ocr.R;
import com.priratra.ocr.model.PicModel;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {
    private static final float SCALE = 0.98f;
    private Context context;
    private ArrayList<PicModel> listdata;
    /**
     * Maps an adapter position to the holder last bound there; it is filled only in
     * onBindViewHolder.
     */
    private WeakHashMap<Integer, MyViewHolder> holderList;

    public GalleryAdapter(ArrayList<PicModel> listdata, Context context) {
        this.context = context;
        this.listdata = listdata;
        holderList = new WeakHashMap<>();
    }

    /**
     * The full rebind after the removal notice refreshes every position, so holderList keys and
     * captured click data follow the shifted list.
     */
    public void removePic(int index) {
        OcrLibs.removePic(index);
        notifyItemRemoved(index);
        notifyDataSetChanged();
    }

    /**
     * The bitmap is stored back into the model after display, so later binds and crops use the
     * rotated image; ninety degrees applied twice gives 180.
     */
    public void rotatePic(int degrees, int index) {
        if (index < 0 || index >= listdata.size()) {
            return;
        }

        final Bitmap bmp = BitmapUtils.rotate(listdata.get(index).picbmp, degrees);
        final MyViewHolder holder = holderList.get(index);
        Glide.with(context).load(bmp).into(holder.imageView);
        listdata.get(index).updateBmp(bmp);
    }

    public void updatePic(final PicModel data) {
        // Lookup relies on PicModel equality, and a model not in the list changes nothing.
        int index = listdata.indexOf(data);
        if (index == -1) {
            return;
        }
        final GalleryAdapter.MyViewHolder holder = holderList.get(index);
        Glide.with(context).load(data.picbmp).into(holder.imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryAdapter.MyViewHolder holder, int position) {
        // Binding is skipped when there is no context or the list is empty.
        if (context == null || holder == null || Misc.isEmptyList(listdata)) {
            return;
        }
        final PicModel data = listdata.get(position);
        // The click listener captures the model of this bind, so a later rebind of the holder
        // replaces it.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(holder.imageView, data);
            }
        });
        Glide.with(context).load(data.picbmp).into(holder.imageView);
        holderList.put(position, holder);
    }

    @NonNull
    @Override
    public GalleryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            return null;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_picitem, parent, false);
        return new GalleryAdapter.MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as no items.
        return listdata == null ? 0 : listdata.size();
    }

    /**
     * 设置回调监听
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgView);
        }
    }

    /**
     * Receives the tapped ImageView and the PicModel bound to it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, PicModel data);
    }
}
