/*
 * Binds a list of Artist rows into RecyclerView cards and reports taps through an optional
 * listener. The adapter keeps the caller's list itself, not a copy, so appendArtists grows that
 * same list and tells the RecyclerView which rows are new. Every row inflates row_artist and
 * reports the single view type given to the constructor; fullWidth decides whether each card spans
 * the parent's width.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.elritro.new20.R;
import id.elritro.new20.models.Artist;
import id.elritro.new20.utils.AppUtils;

import java.util.List;

/**
 * The artists of a movie, a picture and a name each, with a click callback.
 */
public class ArtistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Artist> items;
    private final Context context;
    private final int layoutType;
    /**
     * Unboxed in onCreateViewHolder, so a null here throws a NullPointerException when the first
     * row is created.
     */
    private final Boolean fullWidth;
    private OnArtistClickListener clickListener;

    public interface OnArtistClickListener {
        void onArtistClick(View view, Artist obj, int position);
    }

    public class ArtistViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public ArtistViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.artist_image);
            name = v.findViewById(R.id.artist_name);
        }
    }

    public ArtistAdapter(Context context, List<Artist> items, RecyclerView view, int layoutType, Boolean fullWidth) {
        this.context = context;
        this.items = items;
        this.layoutType = layoutType;
        this.fullWidth = fullWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_artist, parent, false);
        if (fullWidth) {
            // Replaces the inflated layout params so the card takes the parent's full width and
            // only its own height.
            v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
        return new ArtistViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The click listener below captures this bind-time position and artist, so a tap reports
        // the row as it was when bound.
        final Artist artist = items.get(position);
        ArtistViewHolder artistHolder = (ArtistViewHolder) holder;
        artistHolder.name.setText(artist.artist_name);
        AppUtils.loadImage(context, artistHolder.image, artist.artist_image);
        artistHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onArtistClick(view, artist, position);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same constructor value, and onCreateViewHolder ignores
        // viewType, always inflating row_artist.
        return layoutType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnArtistClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void appendArtists(List<Artist> artists) {
        // New rows start at the old size: with 10 artists and 5 appended, the RecyclerView is told
        // of 5 inserts from index 10; an empty list notifies a range of zero.
        int start = items.size();
        items.addAll(artists);
        notifyItemRangeInserted(start, artists.size());
    }
}
