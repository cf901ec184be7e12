/*
 * Shows TV channels in row_channel rows and pages them in as the user scrolls. A scroll listener,
 * attached in the constructor, asks the load-more listener for the next page once the last row is
 * visible; isLoading then blocks more requests until removeNulls, which appendChannels also runs,
 * clears it. Null entries are not bound and are dropped before each append. Clicks go to an
 * optional listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.elritro.new20.R;
import id.elritro.new20.activities.MyApplication;
import id.elritro.new20.models.Channel;
import id.elritro.new20.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * TV channels from row_channel, with a click callback and scroll paging.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as the caller's list; clear swaps in a fresh one, after which appends no longer reach
     * the caller's list.
     */
    private List<Channel> items;
    private final Context context;
    private boolean isLoading;
    private ChannelLoadMoreListener loadMoreListener;
    private OnChannelClickListener clickListener;

    public interface ChannelLoadMoreListener {
        void onLoadMore(int page);
    }

    public interface OnChannelClickListener {
        void onChannelClick(View view, Channel obj, int position);
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name, description;

        public ChannelViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.channel_image);
            name = v.findViewById(R.id.channel_name);
            description = v.findViewById(R.id.channel_description);
        }
    }

    public ChannelAdapter(Context context, RecyclerView view, List<Channel> items) {
        this.context = context;
        this.items = items;
        attachScrollListener(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_channel, parent, false);
        return new ChannelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Channel channel = items.get(position);
        if (channel == null) {
            return;
        }
        ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
        channelHolder.name.setText(channel.channel_name);
        channelHolder.description.setText(channel.channel_description);
        AppUtils.loadImage(context, channelHolder.image, channel.channel_image);
        channelHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onChannelClick(view, channel, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clear() {
        items = new ArrayList<>();
        // isLoading is not touched here; only removeNulls clears it.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnChannelClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnLoadMoreListener(ChannelLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private void attachScrollListener(RecyclerView rv) {
        // Attached only if the RecyclerView already has a LinearLayoutManager, or a subclass such
        // as GridLayoutManager, so the layout manager must be set before this adapter is built.
        if (rv.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // With an empty list both sides are -1 (NO_POSITION), so a scroll callback can
                    // ask for page 0.
                    if (isLoading || layoutManager.findLastVisibleItemPosition() != getItemCount() - 1) {
                        return;
                    }
                    if (loadMoreListener != null) {
                        // Pages come from integer division: 20 rows with a loadMoreCount of 10 ask
                        // for page 2, and 25 rows also give 2; a count of 0 throws
                        // ArithmeticException.
                        loadMoreListener.onLoadMore(getItemCount() / MyApplication.loadMoreCount);
                        // Set only when a listener exists, so without one the check repeats on
                        // every scroll.
                        isLoading = true;
                    }
                }
            });
        }
    }

    public void removeNulls() {
        isLoading = false;
        // Runs backwards so a removal never shifts an index still to be checked: [A, null, B,
        // null] loses index 3, then 1.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) == null) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void appendChannels(List<Channel> channels) {
        removeNulls();
        int start = items.size();
        items.addAll(channels);
        notifyItemRangeInserted(start, channels.size());
    }
}
