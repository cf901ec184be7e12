/*
 * Binds a list of Recent items to cards in a RecyclerView and drives paged loading. A scroll
 * listener, attached in the constructor, calls the LoadMoreListener when the last item becomes
 * visible and then sets isLoading, so a page is requested once. The caller appends the next page
 * with addItems. addItems first calls removeNullItems, which drops null entries and clears
 * isLoading so that the following page can be requested. A tap on an item's image or card goes to
 * the ItemClickListener with the item and the position it was bound at.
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
import id.elritro.new20.models.Recent;
import id.elritro.new20.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read when a tap happens, not at bind time, so a listener set after binding still gets taps.
     * While it is null, taps are ignored.
     */
    public ItemClickListener itemClickListener;
    /**
     * Only the scroll listener reads this. With none set, reaching the end of the list never sets
     * isLoading.
     */
    private LoadMoreListener loadMoreListener;

    public interface ItemClickListener {
        void onItemClick(View v, Recent recent, int position);
    }

    public interface LoadMoreListener {
        void onLoadMore(int currentPage);
    }

    public class RecentViewHolder extends  RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public CardView card;

        public RecentViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.moviesTitle);
            image = view.findViewById(R.id.moviesImage);
            card = view.findViewById(R.id.card_view);
        }
    }

    private Context context;
    private List<Recent> items = new ArrayList<>();

    /**
     * Set once a page request fires and cleared only by removeNullItems, which addItems also
     * calls. Each time the end of the list is reached, at most one page is asked for until new
     * items are added.
     */
    private boolean isLoading;
    /**
     * Unboxed in onCreateViewHolder, so it must not be null.
     */
    private Boolean fullWidth;

    private  int layoutType;

    /**
     * The given list is stored as it is, not copied, so addItems and removeNullItems also change
     * the caller's list. The scroll listener is attached only if recyclerView already has a
     * LinearLayoutManager (a GridLayoutManager counts as one), so the layout manager must be set
     * before this call.
     */
    public RecentAdapter(Context context, List<Recent> items, RecyclerView recyclerView, int layoutType, Boolean fullWidth) {
        this.items = items;
        this.context = context;
        this.layoutType = layoutType;
        attachScrollListener(recyclerView);
        this.fullWidth=fullWidth;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Swaps in a new list instead of emptying the current one, so the list passed to the
     * constructor keeps its items and is no longer shared. isLoading is left unchanged.
     */
    public void clear() {
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Removes each null entry in place. After a removal, i is notified and then stepped back so
     * the element that shifted into slot i is checked too. For example, [a, null, null, b]: at i=1
     * the first null is removed and i goes back to 0. At i=1 again the second null is removed,
     * leaving [a, b]. Clearing isLoading first lets scrolling request another page.
     */
    public void removeNullItems(){
        isLoading=false;
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i) == null) {
                items.remove(i);
                notifyItemRemoved(i--);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecentViewHolder) {

            final Recent recent = items.get(position);

            final RecentViewHolder viewHolder = (RecentViewHolder) holder;

            // Holders for items with a null getAid() are emptied, so they keep nothing of what they
            // were last bound to.
            if(recent.getAid()!=null){

                String titles;

                if(recent.getEpisode().isEmpty()) {
                    titles=recent.getTitle();
                }else{
                    titles=recent.getTitle();
                }

                viewHolder.title.setText(titles);

                AppUtils.loadImage(context,viewHolder.image, recent.getImage());

                // The image and the card both report the same item and the position captured at
                // this bind.
                viewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemClickListener listener = itemClickListener;
                        if (listener != null) {
                            listener.onItemClick(v, recent, position);

                        }
                    }
                });

                viewHolder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemClickListener listener = itemClickListener;

                        if (listener != null) {
                            listener.onItemClick(v, recent, position);

                        }
                    }
                });
            } else {
                viewHolder.title.setText("");
                viewHolder.image.setImageDrawable(null);
                viewHolder.image.setOnClickListener(null);
                viewHolder.card.setOnClickListener(null);
            }
        }
    }

    /**
     * Every layoutType, including values other than 1 and 2, inflates grid_recent, and viewType is
     * not read. When fullWidth is true, the root gets MATCH_PARENT width and WRAP_CONTENT height,
     * so one card fills the row's width.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_recent, parent, false);

            if (layoutType == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_recent, parent, false);
            }

            if (layoutType == 2) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_recent, parent, false);
            }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        if (fullWidth){
            view.setLayoutParams(layoutParams);
        }

        return new RecentViewHolder(view);
    }

    /**
     * Removes the head entry size times, then sends a single range-removed notice for positions 0
     * to size-1. An empty list sends no notice.
     */
    public void removeAll() {
        int size = this.items.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.items.remove(0);
            }

            this.notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Always 1, so every row uses the same holder type and onBindViewHolder's RecentViewHolder
     * branch.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private void attachScrollListener(RecyclerView recyclerView ) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastItem = layoutManager.findLastVisibleItemPosition();
                    // Fires when the last visible position is the final item. For example, with 20
                    // items, lastItem 19 equals 20 - 1. The page is itemCount / loadMoreCount in
                    // integer division: with loadMoreCount 10, 20 items give 2, and a partial list
                    // of 25 items also gives 2.
                    if (!isLoading && lastItem == getItemCount() - 1 && loadMoreListener != null) {
                        if (loadMoreListener != null) {

                            int currentPage = getItemCount() / MyApplication.loadMoreCount;

                            loadMoreListener.onLoadMore(currentPage);
                        }
                        isLoading = true;
                    }
                }
            });
        }
    }

    /**
     * New items start at the count taken after null entries are removed. The insertion notice
     * therefore covers exactly the appended range; for example, 20 items plus 10 new ones notifies
     * positions 20 to 29.
     */
    public void addItems(List<Recent> items ) {

        removeNullItems();

        int position = getItemCount();
        int size = items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(position, size);
    }

}
