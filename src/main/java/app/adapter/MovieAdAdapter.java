/*
 * Shows a list of Movies in a RecyclerView using three kinds of row: movie cards, an AdMob native
 * express ad, and a loading spinner for null entries. getItemViewType maps each entry to a kind,
 * onCreateViewHolder inflates the layout for it, and onBindViewHolder fills it. A scroll listener
 * asks for the next page when the last row comes into view. It then holds off through the loading
 * flag until addMovies or addMovie clears it via removeNullItems. Taps on a card or its image go
 * to the item click listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import id.elritro.new20.R;
import id.elritro.new20.activities.MyApplication;
import id.elritro.new20.models.Movies;
import id.elritro.new20.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MovieAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Movies> movies = new ArrayList<>();
    /**
     * True from the moment load-more fires until removeNullItems runs, which blocks repeat page
     * requests from further scroll events.
     */
    private boolean loading;

    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private Context context;
    /**
     * When true, a non-null entry at position 0 is shown as an ad row.
     */
    private boolean showFirstAd = false;
    /**
     * Selects the admob_300 layout over admob_120 for ad rows.
     */
    private boolean largeAds = false;

    public class MovieViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView favoritesView;
        public TextView hitsView;
        public ImageView imageView;
        public CardView cardView;

        public MovieViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.moviesTitle);
            favoritesView = view.findViewById(R.id.moviesLove);
            hitsView = view.findViewById(R.id.moviesHits);
            imageView = view.findViewById(R.id.moviesImage);
            cardView = view.findViewById(R.id.card_view);
        }
    }

    /**
     * Wraps the NativeExpressAdView from the inflated ad layout and switches its visibility from
     * the ad callbacks.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        NativeExpressAdView adView;

        public AdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.nativeAd);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    // Makes the view visible again once an ad arrives, undoing a hide left on this
                    // recycled holder by an earlier failed load.
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.loadMore);
        }
    }

    /**
     * The scroll listener is attached here, so the RecyclerView needs its layout manager before
     * the adapter is built. The list is kept as the caller's own instance, not a copy.
     */
    public MovieAdAdapter(Context context, RecyclerView recyclerView, List<Movies> movies, boolean largeAds, boolean showFirstAd) {
        this.movies = movies;
        this.context = context;
        this.largeAds = largeAds;
        this.showFirstAd = showFirstAd;
        addLoadMoreListener(recyclerView);
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become type 0, the loading row. A non-null entry at position 0 becomes type
        // 2 when showFirstAd is set, so that movie is not shown as a card. Every other entry is
        // type 1. For example, with showFirstAd true, [A, B, null] gives types 2, 1 and 0.
        return movies.get(position) != null ? (showFirstAd && position == 0 ? 2 : 1) : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MovieViewHolder) {
            final Movies m = movies.get(position);
            MovieViewHolder movieHolder = (MovieViewHolder) holder;
            // m is non-null here because type 1 is returned only for non-null entries; an entry
            // with no id leaves the holder's old content in place.
            if (m.id != null) {
                movieHolder.titleView.setText(m.title);
                movieHolder.favoritesView.setText(m.jumlah_favorit);
                movieHolder.hitsView.setText(m.hits + "");
                AppUtils.loadImage(context, movieHolder.imageView, m.image);
                // Both listeners capture the m and position of this bind.
                movieHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, m, position);
                        }
                    }
                });
                movieHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, m, position);
                        }
                    }
                });
            }
        } else if(holder instanceof AdViewHolder){
            AdViewHolder adHolder = (AdViewHolder) holder;
            // Each bind of an ad row sends a new ad request, so a recycled or rebound ad row loads
            // a fresh ad.
            AdRequest adRequest = new AdRequest.Builder().build();
            adHolder.adView.loadAd(adRequest);
        } else {
            // The only remaining type is 0, the loading row, and its spinner runs indeterminate
            // because there is no progress value.
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == 1) {
            View movieView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_movies_main, parent, false);
            vh = new MovieViewHolder(movieView);
        } else if(viewType == 2) {
            // Both ad layouts must contain the nativeAd view that AdViewHolder looks up.
            View adRowView = largeAds ? LayoutInflater.from(parent.getContext()).inflate(R.layout.admob_300, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.admob_120, parent, false);
            vh = new AdViewHolder(adRowView);
        } else {
            View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_loading, parent, false);
            vh = new LoadingViewHolder(loadingView);
        }
        return vh;
    }

    /**
     * Replaces the list with a new empty one, which breaks the link to the caller's list, and
     * redraws everything.
     */
    public void clearMovies() {
        this.movies = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Removes each null entry, such as the loading row, and steps i back after a removal so the
     * element that shifts into its slot is also checked. For example, [A, B, null] becomes [A, B]
     * with one removal notice at index 2. It also resets loading.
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

    /**
     * removeNullItems runs first so the loading row is gone and the start position counts only
     * real items. For example, 20 movies plus a null row, given a list of 10, produce a removal at
     * 20 and then an insertion at 20 through 29.
     */
    public void addMovies(List<Movies> list) {
        removeNullItems();
        int startInsertPosition = getItemCount();
        int itemCount = list.size();
        movies.addAll(list);
        notifyItemRangeInserted(startInsertPosition, itemCount);
    }

    /**
     * Works like addMovies for a single entry; a null movie here becomes a new loading row.
     */
    public void addMovie(Movies movie) {
        removeNullItems();
        int startInsertPosition = getItemCount();
        int itemCount = 1;
        movies.add(movie);
        notifyItemRangeInserted(startInsertPosition, itemCount);
    }

    public static interface OnLoadMoreListener {
        public void onLoadMore(int page_no);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mLoadMoreListener) {
        this.loadMoreListener = mLoadMoreListener;
    }

    private void addLoadMoreListener(RecyclerView recyclerView) {
        // The listener is attached only for LinearLayoutManager or its subclasses; with any other
        // layout manager, paging never triggers.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager llmanager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastVisibleItemIndex = llmanager.findLastVisibleItemPosition();
                    if ((!loading) && (lastVisibleItemIndex == getItemCount() - 1) && loadMoreListener != null) {
                        if (loadMoreListener != null) {
                            // Integer division of the item count, including any null row still
                            // present, by loadMoreCount; for example, 30 items with a count of 10
                            // request page 3.
                            int page_no = getItemCount() / MyApplication.loadMoreCount;
                            loadMoreListener.onLoadMore(page_no);
                        }
                        loading = true;
                    }
                }
            });
        }
    }

}
