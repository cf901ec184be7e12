/*
 * Shows replies, as Komentar items, in a RecyclerView, each with a Base64-decoded body, the user's
 * name, a relative time and an avatar loaded through Glide; rows have no click handling. A scroll
 * listener added in the constructor requests the next page only when loadMoreListener is non-null,
 * the last row is visible and isLoading is false. appendItems resets isLoading through
 * removeNulls, drops null rows and appends the new page after the existing ones.
 */
package app.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import id.elritro.new20.R;
import id.elritro.new20.activities.MyApplication;
import id.elritro.new20.models.Komentar;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.CircleTransform;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor stores the caller's list itself here, so appendItems and removeNulls change
     * that list.
     */
    private List<Komentar> items = new ArrayList<>();

    /**
     * While true, the scroll listener returns early, so only one page request is outstanding at a
     * time.
     */
    private boolean isLoading;
    private Context context;
    private OnLoadMoreListener loadMoreListener;
    private Boolean fullWidth;
    private int layoutType;

    /**
     * Finds the rc_ views of a grid_reply_comment row once per inflated view.
     */
    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name, time, content;

        public ReplyViewHolder(View v) {
            super(v);
            image =  v.findViewById(R.id.rc_image);
            name =  v.findViewById(R.id.rc_nama);
            time =  v.findViewById(R.id.rc_time);
            content =  v.findViewById(R.id.rc_isi);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int currentPage);
    }

    public interface Callback2 {
    }

    /**
     * Needs a LinearLayoutManager or subclass set on the RecyclerView beforehand; otherwise
     * attachScrollListener adds nothing.
     */
    public ReplyAdapter(Context context, List<Komentar> items, RecyclerView view, int layoutType, Boolean fullWidth) {
        this.items = items;
        this.context = context;
        this.layoutType = layoutType;
        attachScrollListener(view);
        this.fullWidth = fullWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_reply_comment, parent, false);

        if (layoutType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_reply_comment, parent, false);
        }

        if (layoutType == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_reply_comment, parent, false);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // With fullWidth false, the row keeps the params inflate() generated from the layout root.
        if (fullWidth) {
            v.setLayoutParams(lp);
        }

        return new ReplyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ReplyViewHolder) {
            //  populate UI by reply item
            final Komentar item = items.get(position);
            ReplyViewHolder itemHolder = (ReplyViewHolder) holder;
            // A null row, or a row with a null id, keeps its earlier content.
            if (item == null || item.id == null) {
                return;
            } else {

                // The comment text is stored Base64-encoded
                byte[] decoded = Base64.decode(item.isi_komentar.getBytes(), Base64.DEFAULT);
                // The decoded bytes become text in the platform default charset, which is UTF-8 on
                // Android.
                String text = new String(decoded);
                // waktu_komentar has to be a decimal long; otherwise Long.parseLong throws
                // NumberFormatException during the bind.
                long timestamp = Long.parseLong(item.waktu_komentar);

                itemHolder.content.setText(text);
                itemHolder.name.setText(item.nama_pengguna);
                itemHolder.time.setText(AppUtils.timeAgo(timestamp));

                // Load the user's picture into the avatar view
                DrawableRequestBuilder<String> requestBuilder = Glide.with (context).load (item.gambar_pengguna);
                // Each call adjusts this same builder. The thumbnail is a one-hundredth-size copy
                // shown until the full image is ready.
                requestBuilder.thumbnail (0.01f);
                requestBuilder.centerCrop ();
                requestBuilder.transform(new CircleTransform(context));
                // Tying the load to the ImageView lets Glide cancel a recycled row's earlier load.
                requestBuilder.into(itemHolder.image);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void removeNulls() {
        isLoading = false;
        // Decrementing i after a removal re-checks the slot that the next row moved into: [null,
        // a, null] becomes [a], with the removals notified at positions 0 and 1.
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i) == null) {
                items.remove(i);
                notifyItemRemoved(i--);
            }
        }
    }


    private void attachScrollListener(RecyclerView rv) {
        if (rv.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();

            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // -1 when no row is laid out; for an empty list that matches getItemCount() -
                    // 1, so paging then asks for page 0.
                    int currentLastItem = layoutManager.findLastVisibleItemPosition();

                    // Request the next page once the last item is visible
                    if (isLoading || currentLastItem != getItemCount() - 1) {
                        return;
                    }

                    if (loadMoreListener != null) {
                        // For example, 30 items at 10 per page requests page 3. loadMoreCount must
                        // be non-zero.
                        int toLoadPage = getItemCount() / MyApplication.loadMoreCount;

                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore(toLoadPage);
                        }
                        // Set only when a listener exists. removeNulls() is what resets it.
                        isLoading = true;
                    }
                }
            });
        }
    }

    public void setCallback(Callback2 callback) {
    }

    /**
     * The start position is counted after removeNulls. For example, 30 rows, one null and 10 new
     * items notify positions 30 to 39. newItems must not be null.
     */
    public void appendItems(List<Komentar> newItems) {
        removeNulls();

        int cachedSize = getItemCount();
        int newItemsSize = newItems.size();
        items.addAll(newItems);

        notifyItemRangeInserted(cachedSize, newItemsSize);
    }
}
