/*
 * Shows ArtistRating entries in a RecyclerView, each row with a Base64-decoded comment, the user's
 * name, a relative time, a star rating and a Glide-loaded avatar. A scroll listener added in the
 * constructor asks the OnLoadMoreListener for the next page once the last row is visible and no
 * load is pending, then sets isLoading. appendItems takes the fetched page: it calls removeNulls
 * to clear isLoading and drop null rows, then appends the page and notifies the inserted range.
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

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import id.elritro.new20.R;
import id.elritro.new20.activities.MyApplication;
import id.elritro.new20.models.ArtistRating;
import id.elritro.new20.utils.AppUtils;
import id.elritro.new20.utils.CircleTransform;

import java.util.ArrayList;
import java.util.List;

public class ArtistRatingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this default with the caller's list itself, so appendItems and
     * removeNulls change that same list.
     */
    private List<ArtistRating> items = new ArrayList<>();

    /**
     * Set once a page is requested and cleared only by removeNulls. While it is true, the scroll
     * listener makes no further request.
     */
    private boolean isLoading;
    private Context context;
    private OnLoadMoreListener loadMoreListener;
    private Boolean fullWidth;
    private int layoutType;

    /**
     * Looks up the row's child views once per inflated view, so binding a recycled row only sets
     * values.
     */
    public class ArtistRatingViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name, time, content;
        public AppCompatRatingBar ratingBar;
        public CardView card;

        public ArtistRatingViewHolder(View v) {
            super(v);
            image =  v.findViewById(R.id.cm_image);
            name =  v.findViewById(R.id.cm_name);
            time =  v.findViewById(R.id.cm_waktu);
            content =  v.findViewById(R.id.cm_isi);
            ratingBar =  v.findViewById(R.id.cm_rating);
            this.card =  v.findViewById(R.id.ly_komentar);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int currentPage);
    }

    public interface Callback2 {
    }

    /**
     * The RecyclerView needs its layout manager before this runs. The scroll listener is added
     * only if that manager is already a LinearLayoutManager or a subclass such as
     * GridLayoutManager; otherwise no page is ever requested.
     */
    public ArtistRatingAdapter(Context context, List<ArtistRating> items, RecyclerView view, int layoutType, Boolean fullWidth) {
        this.items = items;
        this.context = context;
        this.layoutType = layoutType;
        attachScrollListener(view);
        this.fullWidth = fullWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_rating, parent, false);

        if (layoutType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_rating, parent, false);
        }

        if (layoutType == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_rating, parent, false);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (fullWidth) {
            v.setLayoutParams(lp);
        }

        return new ArtistRatingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ArtistRatingViewHolder) {
            //  populate UI by rating item
            final ArtistRating item = items.get(position);
            ArtistRatingViewHolder itemHolder = (ArtistRatingViewHolder) holder;
            // A null row, or a row with a null id, leaves its views as they were last bound.
            if (item == null || item.id == null) {
                return;
            } else {

                // The comment text is stored Base64-encoded
                byte[] decoded = Base64.decode(item.comment.getBytes(), Base64.DEFAULT);
                String text = new String(decoded);
                // waktu_komentar must be a decimal long, or Long.parseLong throws
                // NumberFormatException and the bind fails. The value goes to AppUtils.timeAgo
                // unchanged.
                long timestamp = Long.parseLong(item.waktu_komentar);

                itemHolder.content.setText(text);
                itemHolder.name.setText(item.nama_pengguna);
                itemHolder.time.setText(AppUtils.timeAgo(timestamp));

                // rating must be text that Float.parseFloat accepts, such as "4" or "3.5";
                // anything else throws NumberFormatException.
                itemHolder.ratingBar.setRating(Float.parseFloat(item.rating));

                // Load the user's picture into the avatar view
                DrawableRequestBuilder<String> requestBuilder = Glide.with (context).load (item.gambar_pengguna);
                // Each call configures this same builder. The 0.01f thumbnail is a copy at one
                // hundredth of the size, shown until the full image loads.
                requestBuilder.thumbnail (0.01f);
                requestBuilder.centerCrop ();
                requestBuilder.transform(new CircleTransform(context));
                // into() starts the load and ties it to this ImageView, so when a row is recycled
                // Glide drops the load meant for its previous item.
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

    /**
     * Swaps in a new list rather than emptying the current one, so the caller's original list
     * keeps its rows and later appends go only to the new list.
     */
    public void clear() {
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mLoadMoreListener) {
        this.loadMoreListener = mLoadMoreListener;
    }


    /**
     * Runs once, from the constructor, and keeps the layout manager it finds then. A layout
     * manager set later is never read here.
     */
    private void attachScrollListener(RecyclerView rv) {
        if (rv.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();

            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // With an empty list, both this and getItemCount() - 1 are -1
                    // (RecyclerView.NO_POSITION), so a scroll callback then requests page 0.
                    int currentLastItem = layoutManager.findLastVisibleItemPosition();

                    // Request the next page once the last item is visible
                    if (isLoading || currentLastItem != getItemCount() - 1) {
                        return;
                    }

                    if (loadMoreListener != null) {
                        // Integer division: 20 items at 10 per page asks for page 2, and 25 items
                        // also gives 2. loadMoreCount must be non-zero.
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
     * Resets isLoading, then deletes every null row and notifies each removal. i is stepped back
     * after a removal so the element shifted into slot i is checked next: [a, null, null, b]
     * removes index 1 twice and ends as [a, b].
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

    public void setCallback(Callback2 callback) {
    }

    /**
     * The insert position is read after removeNulls, so it counts only the remaining rows. For
     * example, 10 rows plus one null, with 5 new items, reports positions 10 to 14 as inserted.
     * newItems must be non-null; an empty one still resets isLoading.
     */
    public void appendItems(List<ArtistRating> newItems) {
        removeNulls();

        int cachedSize = getItemCount();
        int newItemsSize = newItems.size();
        items.addAll(newItems);

        notifyItemRangeInserted(cachedSize, newItemsSize);
    }
}
