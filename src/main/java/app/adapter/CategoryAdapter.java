/*
 * Shows Category rows in a RecyclerView, each with the name and a count followed by " Movies", and
 * passes taps on a row to the OnCategoryClickListener. A scroll listener added in the constructor
 * asks the OnLoadMoreListener for the next page when the last row becomes visible and no load is
 * pending, then sets isLoading. appendItems later clears that flag through removeNulls, drops null
 * rows and adds the fetched page at the end.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.elritro.new20.R;
import id.elritro.new20.activities.MyApplication;
import id.elritro.new20.models.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Category> items = new ArrayList<>();

    private boolean isLoading;
    private OnLoadMoreListener loadMoreListener;
    private Boolean fullWidth;

    /**
     * Public, so it can be set directly as well as through setOnCategoryClickListener. It is read
     * when a row is tapped, not when it is bound, so a listener set after binding still gets
     * clicks.
     */
    public CategoryAdapter.OnCategoryClickListener categoryClickListener;

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView name, count;
        public LinearLayout itemLayout;

        public CategoryViewHolder(View v) {
            super(v);
            name =  v.findViewById(R.id.category_name);
            count =  v.findViewById(R.id.category_num);
            itemLayout =  v.findViewById(R.id.category_itm_layout);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int currentPage);
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(View v, Category category, int position);
    }

    /**
     * The passed list itself becomes the backing list. The RecyclerView must have a
     * LinearLayoutManager or subclass before this call, or no scroll listener is added and paging
     * never starts.
     */
    public CategoryAdapter(Context context, List<Category> items, RecyclerView view, Boolean fullWidth) {
        this.items = items;
        attachScrollListener(view);
        this.fullWidth = fullWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_category, parent, false);

        RecyclerView.ViewHolder vh;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (fullWidth) {
            v.setLayoutParams(lp);
        }

        vh = new CategoryViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CategoryViewHolder) {
            //  populate UI by Category item
            final Category category = items.get(position);
            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
            // A null row, or a null id, leaves the row's text and click listener from its last bind.
            if (category == null || category.id == null) {
                return;
            } else {
                categoryHolder.name.setText(category.name);
                // Example: a jumlah of 12 reads "12 Movies".
                categoryHolder.count.setText(category.jumlah + " Movies");

                // Each bind replaces the listener left by the row's previous item. It reports the
                // position captured at this bind, not one looked up at tap time.
                categoryHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (categoryClickListener != null) {
                            categoryClickListener.onCategoryClick(view, category, position);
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
        // The caller's list is left as it was; appends after this go to the new list.
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnCategoryClickListener(OnCategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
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

                    // Returns -1 when nothing is laid out, which equals getItemCount() - 1 for an
                    // empty list, so a scroll then asks for page 0.
                    int currentLastItem = layoutManager.findLastVisibleItemPosition();

                    // Request the next page once the last item is visible
                    if (isLoading || currentLastItem != getItemCount() - 1) {
                        return;
                    }

                    if (loadMoreListener != null) {
                        // Integer division: 15 items at 10 per page requests page 1. loadMoreCount
                        // must be non-zero.
                        int toLoadPage = getItemCount() / MyApplication.loadMoreCount;

                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore(toLoadPage);
                        }
                        // Stays true until removeNulls runs, which blocks any further request.
                        isLoading = true;
                    }
                }
            });
        }
    }

    /**
     * Stepping i back after each removal re-checks the slot the next row shifted into: [null,
     * null, a] loses index 0 twice and leaves [a].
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
     * The insert start is counted after nulls are gone. For example, 9 rows plus a null, then 10
     * new items, notifies positions 9 to 18.
     */
    public void appendItems(List<Category> newItems) {
        removeNulls();

        int cachedSize = getItemCount();
        int newItemsSize = newItems.size();
        items.addAll(newItems);

        notifyItemRangeInserted(cachedSize, newItemsSize);
    }
}
