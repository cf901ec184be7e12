/*
 * Shows a list of Movies as grid cards in a RecyclerView and can turn one row into a Facebook
 * native ad. getItemViewType picks the kind of each row, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it, reusing one cached NativeAd for ad rows. A scroll
 * listener fires the load-more callback when the last row becomes visible and then sets the
 * loading flag. addMovies clears that flag through removeNullItems, drops null entries and appends
 * the new page. Taps on a card or its image go to the item click listener with the bound movie and
 * position.
 */
package app.adapter;

import android.content.Context;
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

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import id.elritro.new20.R;
import id.elritro.new20.activities.MyApplication;
import id.elritro.new20.models.Movies;
import id.elritro.new20.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class FbAdMovieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so every adapter instance shares it; it holds the root view of the most recently
     * created ad holder.
     */
    private static View adView;
    private List<Movies> movies = new ArrayList<>();
    private NativeAdsManager adsManager;
    /**
     * Taken from adsManager on the first ad bind that finds the manager loaded; later ad binds
     * reuse it instead of pulling another ad.
     */
    private NativeAd currentAd = null;
    /**
     * When true, onCreateViewHolder gives movie rows a match-parent width.
     */
    private Boolean fullWidth;

    public OnItemClickListener itemClickListener;

    /**
     * Set by the scroll listener after it asks for another page and cleared by removeNullItems;
     * while it is true, reaching the bottom does not fire load-more again.
     */
    private boolean loading;

    private OnLoadMoreListener loadMoreListener;
    private Context context;

    /**
     * Caches the views of one grid_movies_main card so that binding does not look them up again.
     */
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

    public static class FbAdViewHolder extends RecyclerView.ViewHolder {
        private MediaView mediaView;
        private TextView titleView;
        private TextView bodyView;
        private TextView socialContextView;
        private Button callToActionButton;
        private ImageView iconView;

        /**
         * Besides caching its child views, this stores the row's root view in the shared static
         * adView field.
         */
        public FbAdViewHolder(View view) {
            super(view);
            adView = view;
            mediaView = view.findViewById(R.id.native_ad_media);
            titleView = view.findViewById(R.id.native_ad_title);
            bodyView = view.findViewById(R.id.native_ad_body);
            socialContextView = view.findViewById(R.id.native_ad_social_context);
            callToActionButton = view.findViewById(R.id.native_ad_call_to_action);
            iconView = view.findViewById(R.id.native_ad_icon);
        }

        /**
         * With a null ad, the title and body get placeholder text.
         */
        public void bindAd(NativeAd nativeAd) {
            if(nativeAd == null) {
                titleView.setText("No Ad");
                bodyView.setText("Ad is not loaded.");
            }
        }
    }

    /**
     * The scroll listener is attached here, so the RecyclerView must already have its layout
     * manager or load-more is never wired. The list is stored as given, so the adapter and the
     * caller share it until clearMovies replaces it.
     */
    public FbAdMovieAdapter(Context context, List<Movies> movies, RecyclerView recyclerView, Boolean fullWidth, NativeAdsManager adsManager) {
        this.movies = movies;
        this.adsManager = adsManager;
        this.context = context;
        addLoadMoreListener(recyclerView);
        this.fullWidth = fullWidth;
    }

    /**
     * Removes every null entry and steps i back after each removal so the element that shifts into
     * slot i is checked as well. For example, [A, null, null, B] loses both nulls at index 1 and
     * ends as [A, B]. It also clears loading, so the next scroll to the bottom can request another
     * page.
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

    @Override
    public int getItemCount() {
        return movies.size();
    }

    /**
     * A null entry also maps to type 1, so it gets a movie holder whose bind then skips it. When
     * the ad applies, the movie at position 8 is drawn as the ad row instead of as its card.
     */
    @Override
    public int getItemViewType(int position) {
        // The ad row is only used at position 8, and only when both app flags allow it
        return movies.get(position) != null ? (!MyApplication.rewardPopDownload || MyApplication.userType != 1 || position <= 1 ? 1 :
                    (position == 8 ? 2 : 1)) : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 1 rows always get a MovieViewHolder, but the entry can still be null, which is why
        // m is checked below.
        if (holder instanceof MovieViewHolder) {
            final Movies m = movies.get(position);

            FbAdMovieAdapter.MovieViewHolder movieHolder = (FbAdMovieAdapter.MovieViewHolder) holder;
            // If the movie is null or has no id, the recycled holder keeps whatever it showed
            // last.
            if (m != null && m.id != null) {
                movieHolder.titleView.setText(m.title);
                movieHolder.favoritesView.setText(m.jumlah_favorit);
                movieHolder.hitsView.setText(m.hits + "");
                AppUtils.loadImage(context, movieHolder.imageView, m.image);
                // The listeners capture m and position from this bind; a recycled holder gets new
                // listeners the next time it is bound.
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
        } else if (holder instanceof FbAdViewHolder) {
            // When an ad is already cached, it is bound again and the manager is asked to load
            // more ads.
            if (this.currentAd != null) {
                ((FbAdViewHolder) holder).bindAd(this.currentAd);
                this.adsManager.loadAds();
            } else if (this.adsManager != null && adsManager.isLoaded()) {
                this.currentAd = adsManager.nextNativeAd();
                ((FbAdViewHolder) holder).bindAd(this.currentAd);
            } else {
                ((FbAdViewHolder) holder).bindAd(null);
                // Ad is not ready
            }

        }

        holder.getItemViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Type 1 is a movie card; any other type inflates the ad layout.
        if (viewType == 1) {
            View movieView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_movies_main, parent, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Replaces the inflated layout params so that the card spans the full width of the
            // parent.
            if (this.fullWidth) {
                movieView.setLayoutParams(layoutParams);
            }
            vh = new FbAdMovieAdapter.MovieViewHolder(movieView);
        } else {
            View adRowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fb_native_adunit1, parent, false);
            vh = new FbAdViewHolder(adRowView);
        }
        return vh;
    }

    /**
     * Swaps in a new empty list, so later addMovies calls no longer change the list passed to the
     * constructor.
     */
    public void clearMovies() {
        this.movies = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mLoadMoreListener) {
        this.loadMoreListener = mLoadMoreListener;
    }

    private void addLoadMoreListener(RecyclerView recyclerView) {
        // Only a LinearLayoutManager or one of its subclasses gets the listener; with any other
        // layout manager, load-more never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager llmanager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastVisibleItemIndex = llmanager.findLastVisibleItemPosition();
                    // Fires only when the last adapter position is visible, no page is pending and
                    // a listener is set.
                    if ((!loading) && (lastVisibleItemIndex == getItemCount() - 1) && loadMoreListener != null) {
                        if (loadMoreListener != null) {
                            // The page number is the item count divided by loadMoreCount using
                            // integer division; for example, 25 items with a count of 10 give page
                            // 2.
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
     * Nulls are removed first, which also resets loading, and the insert notice starts at the size
     * left after that removal. For example, with 10 movies plus one null, adding 10 more removes
     * index 10 and then inserts positions 10 to 19.
     */
    public void addMovies(List<Movies> list) {
        removeNullItems();
        int startInsertPosition = getItemCount();
        int itemCount = list.size();
        this.movies.addAll(list);
        notifyItemRangeInserted(startInsertPosition, itemCount);
    }

    /**
     * Receives the page number worked out from the current item count.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int page_no);
    }

    /**
     * Receives the tapped view, the movie, and the adapter position from the bind that set the
     * listener.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Movies movie, int position);
    }
}
