/*
 * Shows Komentar comments in a RecyclerView. Each row has a Base64-decoded body, the user's name,
 * a relative time, a second text taken as is, a button shown only for users of type "2", and an
 * avatar loaded through Glide. Tapping that second text calls the OnCommentClickListener with the
 * item and its bound position. The constructor adds a scroll listener that asks the
 * OnLoadMoreListener for the next page once the last row is visible and isLoading is false, then
 * sets isLoading. appendItems resets that flag through removeNulls, drops null rows and appends
 * the new page.
 */
package app.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced in the constructor by the caller's list itself, so appends and removals change that
     * list until clear swaps in a new one.
     */
    private List<Komentar> items = new ArrayList<>();

    private boolean isLoading;
    private Context context;
    private OnLoadMoreListener loadMoreListener;
    private Boolean fullWidth;
    private int layoutType;

    /**
     * Public and read at tap time, so setting it after rows are bound still takes effect.
     */
    public CommentAdapter.OnCommentClickListener clickListener;

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name, time, content, commentText;
        public CardView card;
        public Button premiumButton;

        public CommentViewHolder(View v) {
            super(v);
            image =  v.findViewById(R.id.cm_image);
            name =  v.findViewById(R.id.cm_name);
            time =  v.findViewById(R.id.cm_waktu);
            content =  v.findViewById(R.id.cm_isi);
            commentText =  v.findViewById(R.id.cm_komentari);
            premiumButton =  v.findViewById(R.id.cm_premium);
            this.card =  v.findViewById(R.id.ly_komentar);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int currentPage);
    }

    public interface OnCommentClickListener {
        void onCommentClick(View v, Komentar comment, int position);
    }

    /**
     * Paging needs a LinearLayoutManager or subclass already on the RecyclerView; if it has none
     * yet, the scroll listener is never added.
     */
    public CommentAdapter(Context context, List<Komentar> items, RecyclerView view, int layoutType, Boolean fullWidth) {
        this.items = items;
        this.context = context;
        this.layoutType = layoutType;
        attachScrollListener(view);
        this.fullWidth = fullWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_comment, parent, false);

        if (layoutType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_comment, parent, false);
        }

        if (layoutType == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_comment, parent, false);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // When fullWidth is false, the params that inflate() derived from the layout root stay in
        // place.
        if (fullWidth) {
            v.setLayoutParams(lp);
        }

        return new CommentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CommentViewHolder) {
            //  populate UI by comment item
            final Komentar item = items.get(position);
            CommentViewHolder itemHolder = (CommentViewHolder) holder;
            // A null row, or a row with a null id, keeps whatever it showed from an earlier bind.
            if (item == null || item.id == null) {
                return;
            } else {

                // The comment text is stored Base64-encoded
                byte[] decoded = Base64.decode(item.isi_komentar.getBytes(), Base64.DEFAULT);
                String text = new String(decoded);
                // Long.parseLong throws NumberFormatException unless waktu_komentar is a decimal
                // long, which ends the bind.
                long timestamp = Long.parseLong(item.waktu_komentar);

                itemHolder.content.setText(text);
                itemHolder.name.setText(item.nama_pengguna);
                itemHolder.time.setText(AppUtils.timeAgo(timestamp));

                // teks_komentar is shown as stored, with no Base64 decoding.
                itemHolder.commentText.setText(item.teks_komentar);

                // tipe_pengguna must be non-null. Only the exact string "2" shows the button;
                // values such as "02" or " 2" hide it. Both branches set visibility, so a recycled
                // row never keeps the previous user's state.
                if (item.tipe_pengguna.equals("2")) {
                    itemHolder.premiumButton.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.premiumButton.setVisibility(View.GONE);
                }

                // Load the user's picture into the avatar view
                DrawableRequestBuilder<String> requestBuilder = Glide.with (context).load (item.gambar_pengguna);
                // Each call changes the builder in place. The 0.01f thumbnail is loaded at one
                // hundredth of the full size and shown until the full image arrives.
                requestBuilder.thumbnail (0.01f);
                requestBuilder.centerCrop ();
                requestBuilder.transform(new CircleTransform(context));
                // Binding a new load to this ImageView makes Glide drop the load a recycled row
                // started for its earlier item.
                requestBuilder.into(itemHolder.image);

                // Only the second text is clickable, not the whole card. The listener is replaced
                // on each bind and reports the position from this bind.
                itemHolder.commentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onCommentClick(view, item, position);
                        }
                    }
                });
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

    public void clear() {
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnCommentClickListener(CommentAdapter.OnCommentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mLoadMoreListener) {
        this.loadMoreListener = mLoadMoreListener;
    }


    private void attachScrollListener(RecyclerView rv) {
        if (rv.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();

            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // -1 when no row is laid out; for an empty list that equals getItemCount() -
                    // 1, so a scroll then requests page 0.
                    int currentLastItem = layoutManager.findLastVisibleItemPosition();

                    // Request the next page once the last item is visible
                    if (isLoading || currentLastItem != getItemCount() - 1) {
                        return;
                    }

                    if (loadMoreListener != null) {
                        // For example, 20 items at 10 per page asks for page 2. loadMoreCount must
                        // be non-zero.
                        int toLoadPage = getItemCount() / MyApplication.loadMoreCount;

                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore(toLoadPage);
                        }
                        isLoading = true;
                    }
                }
            });
        }
    }

    /**
     * After a removal, i is decremented so the row that slid into slot i is checked: [a, null, b,
     * null] becomes [a, b], with removals at positions 1 and 2.
     */
    public void removeNulls() {
        isLoading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i) == null) {
                items.remove(i);
                notifyItemRemoved(i--);
            }
        }
    }

    /**
     * Positions are counted after nulls are removed. For example, 20 rows and one null, plus 10
     * new items, notifies positions 20 to 29. An empty newItems still resets isLoading.
     */
    public void appendItems(List<Komentar> newItems) {
        removeNulls();

        int cachedSize = getItemCount();
        int newItemsSize = newItems.size();
        items.addAll(newItems);

        notifyItemRangeInserted(cachedSize, newItemsSize);
    }
}
