/*
 * Shows Movies as grid_movies_samping cards with a title, a view count and an image, all using one
 * row type. onCreateViewHolder inflates the card, at full width when asked, and onBindViewHolder
 * fills it and sends card and image taps to the item click listener. For paging, a scroll listener
 * requests a page when the last row is visible and sets loading, and addMovies resets the flag
 * through removeNullItems before appending.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.elritro.new20.R;
import id.elritro.new20.activities.MyApplication;
import id.elritro.new20.models.Movies;
import id.elritro.new20.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SideMovieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Movies> movies = new ArrayList<>();
    /**
     * Set when load-more fires and cleared by removeNullItems; while it is true, further scrolls
     * to the bottom do not request another page.
     */
    private boolean loading;

    public OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private Context context;
    private Boolean fullWidth;

    public class SideMovieViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView hitsView;
        public ImageView imageView;
        public CardView cardView;

        public SideMovieViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.moviesTitle);
            hitsView = view.findViewById(R.id.moviesHits);
            imageView = view.findViewById(R.id.moviesImage);
            cardView = view.findViewById(R.id.card_view);
        }
    }

    /**
     * The load-more listener is attached at once, so the RecyclerView needs its layout manager
     * already set. The list is kept as passed.
     */
    public SideMovieAdapter(Context context, List<Movies> movies, RecyclerView recyclerView, int spanCount, Boolean fullWidth) {
        this.movies = movies;
        this.context = context;
        addLoadMoreListener(recyclerView);
        this.fullWidth = fullWidth;
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry uses the single card type, whether or not it is null.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SideMovieViewHolder) {
            final Movies movie = movies.get(position);

            SideMovieAdapter.SideMovieViewHolder movieHolder = (SideMovieAdapter.SideMovieViewHolder) holder;
            // An entry with no id leaves the holder showing its previous content.
            if (movie.id != null) {
                movieHolder.titleView.setText(movie.title);
                // Appends a label to the count, so 120 hits shows as 120 views.
                movieHolder.hitsView.setText(movie.hits + " views");
                AppUtils.loadImage(context, movieHolder.imageView, movie.image);
                // Both listeners capture the movie and position of this bind.
                movieHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, movie, position);
                        }
                    }
                });
                movieHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, movie, position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_movies_samping, parent, false);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With fullWidth set, the card's layout params are replaced so that it spans the parent's
        // width.
        if (this.fullWidth) {
            rowView.setLayoutParams(layoutParams);
        }
        return new SideMovieViewHolder(rowView);
    }


    /**
     * Removes every null entry and steps i back after each removal so the element that shifts into
     * slot i is checked; for example, [A, null, null] becomes [A]. It also resets loading.
     */
    public void removeNullItems() {
        loading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (movies.get(i) == null) {
                movies.remove(i);
                notifyItemRemoved(i--);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Movies movie, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page_no);
    }

    private void addLoadMoreListener(RecyclerView recyclerView) {
        // The listener is attached only for LinearLayoutManager or its subclasses; any other
        // layout manager gets no paging.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition();
                    if ((!loading) && (lastVisibleItemIndex == getItemCount() - 1) && loadMoreListener != null) {
                        if (loadMoreListener != null) {
                            // The page is the item count divided by loadMoreCount using integer
                            // division; for example, 15 items with a count of 10 give page 1.
                            int page_no = getItemCount() / MyApplication.loadMoreCount;
                            loadMoreListener.onLoadMore(page_no);
                        }
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Nulls are dropped and loading is reset first, so the insert notice starts at the size left
     * after that cleanup.
     */
    public void addMovies(List<Movies> list) {
        removeNullItems();
        int startInsertPosition = getItemCount();
        int itemCount = list.size();
        movies.addAll(list);
        notifyItemRangeInserted(startInsertPosition, itemCount);
    }


}
