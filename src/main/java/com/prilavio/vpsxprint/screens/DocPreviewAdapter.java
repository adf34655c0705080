/*
 * Binds a list of page bitmaps to preview rows, one image per row, and forwards every tap on an
 * image to the PrintActivityManager's docPreviewTapped. The row at index 5 is blurred, or dimmed
 * when the blur throws, and shows its overlay view, while every other row is reset to a plain
 * image. Each image gets a 150 by 200 dp box, which turns into 200 by 150 dp when the bitmap is at
 * least as wide as 792 dp in pixels.
 */
package com.prilavio.vpsxprint.screens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxFormat;

import java.util.List;

public class DocPreviewAdapter extends RecyclerView.Adapter<DocPreviewAdapter.ItemViewHolder> {

    Context mContext;
    PrintActivityManager manager;
    /**
     * The given list is stored as is, and the item count and binding read it directly, so any
     * change to it needs a notify call before it shows.
     */
    List<Bitmap> mItemList;

    DocPreviewAdapter(Context context, PrintActivityManager pManager, List<Bitmap> items) {
        mContext = context;
        manager = pManager;
        mItemList = items;
    }

    /**
     * Holder for each row in recycler view.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView itemImage;
        ImageView itemImageOverlay;

        /**
         * ViewHolder constructor.
         */
        ItemViewHolder(View view) {
            super(view);

            itemLayout = view.findViewById(R.id.layout);
            itemImage = view.findViewById(R.id.page);
            itemImageOverlay = view.findViewById(R.id.page_overlay);
        }
    }

    /**
     * Standard getItemCount override.
     */
    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    /**
     * Standard onCreateViewHolder override.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutToLoad = R.layout.row_doc_preview;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutToLoad, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Standard onBindViewHolder override.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {

        final Bitmap bitmap = mItemList.get(position);

        holder.itemImage.setImageBitmap(bitmap);
        holder.itemImage.setOnClickListener(view -> {
            manager.docPreviewTapped();
        });
        // Holders are recycled, so the overlay, alpha and render effect are reset on every bind;
        // without this a row reused from index 5 would stay blurred and covered.
        holder.itemImageOverlay.setVisibility(View.GONE);
        holder.itemImage.setAlpha(1.0f);
        holder.itemImage.setRenderEffect(null);

        // Only index 5 gets this treatment, and its overlay is shown whether the blur worked or
        // the 0.3 alpha dimming was used instead.
        if (position == 5) {
            try {
                holder.itemImage.setRenderEffect(RenderEffect.createBlurEffect(5, 5, Shader.TileMode.DECAL));
            } catch (Exception ex) {
                holder.itemImage.setAlpha(0.3f);
            }
            holder.itemImageOverlay.setVisibility(View.VISIBLE);
        }

        holder.itemImage.getLayoutParams().width = (int) (VxFormat.convertDpToPixels(mContext, 150));
        holder.itemImage.getLayoutParams().height = (int) (VxFormat.convertDpToPixels(mContext, 200));

        // Example: if convertDpToPixels scales by 3, the threshold is 2376 pixels, so a
        // 2400-pixel-wide bitmap gets the 200 by 150 dp box and a 2000-pixel one keeps 150 by 200.
        int threshold = (int) (VxFormat.convertDpToPixels(mContext, 792));
        if (bitmap.getWidth() >= threshold) {
            holder.itemImage.getLayoutParams().width = (int) (VxFormat.convertDpToPixels(mContext, 200));
            holder.itemImage.getLayoutParams().height = (int) (VxFormat.convertDpToPixels(mContext, 150));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
