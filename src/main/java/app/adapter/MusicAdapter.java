/*
 * Lists Music entries as rows with a title, a cover image and a more button, and offers a popup
 * menu for downloading a track. Each bind sets the title, loads the image center-cropped with
 * Glide, sends title and image taps to the item click listener, and wires the more button to
 * showMusicMenu. Choosing download checks MyApplication.userType and showAds before passing the
 * track URL to DownloadManager, with the file named after the title plus ".mp3". For paging, a
 * scroll listener calls load-more at the bottom and sets loading, and addMusic clears it through
 * removeNullItems before appending.
 */
package app.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.elritro.new20.R;
import id.elritro.new20.activities.MyApplication;
import id.elritro.new20.models.Music;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Music> musicList = new ArrayList<>();
    /**
     * Set when load-more fires and cleared in removeNullItems, which stops further page requests
     * in between.
     */
    private boolean loading;

    public OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private Context context;

    public class MusicViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout rowLayout;
        public TextView titleView;
        public ImageView imageView;
        public ImageButton moreButton;

        public MusicViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.music_title);
            imageView = view.findViewById(R.id.music_image);
            rowLayout = view.findViewById(R.id.lyt_row_music);
            moreButton = view.findViewById(R.id.btnMusicMore);
        }
    }

    /**
     * The scroll listener is attached at once, so the RecyclerView must already have its layout
     * manager. The list is stored as passed, not copied.
     */
    public MusicAdapter(Context context, List<Music> musicList, RecyclerView recyclerView, String parentId) {
        this.musicList = musicList;
        this.context = context;
        this.musicList = musicList;
        addLoadMoreListener(recyclerView);
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Both types inflate row_music, so a null entry still gets a MusicViewHolder; its bind
        // skips the null, so the row keeps whatever the holder showed last.
        return musicList.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MusicViewHolder) {
            final Music m = musicList.get(position);
            MusicViewHolder musicHolder = (MusicViewHolder) holder;
            // A null entry or one with no id keeps whatever the recycled holder showed last.
            if (m != null && m.get_music_id() != null) {
                musicHolder.titleView.setText(m.get_music_title());

                // Builds a Glide request for the image address; centerCrop scales the image to
                // fill the ImageView and crops whatever overflows.
                com.bumptech.glide.DrawableRequestBuilder<String> glideRequest = com.bumptech.glide.Glide.with(context)
                        .load(m.get_music_image());

                glideRequest.centerCrop();

                glideRequest.into(musicHolder.imageView);
                // The listeners capture the m and position of this bind, and the next bind of a
                // recycled holder replaces them.
                musicHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, m, position);
                        }
                    }
                });
                musicHolder.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, m, position);
                        }
                    }
                });
                musicHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes this row's URL and title so that the menu's download acts on this
                        // track.
                        showMusicMenu(musicHolder.moreButton, m.get_music_url(),  m.get_music_title());
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row, null or not, uses row_music.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_music, parent, false);
        return new MusicViewHolder(view);
    }

    /**
     * Removes every null entry and steps i back after each removal so the element that moves into
     * slot i is checked too; for example, [A, null, B] becomes [A, B]. It also resets loading.
     */
    public void removeNullItems() {
        loading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (musicList.get(i) == null) {
                musicList.remove(i);
                notifyItemRemoved(i--);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Music music, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    /**
     * Builds a new popup anchored to the tapped button each time, with a listener carrying this
     * track's URL and title.
     */
    private void showMusicMenu(View view, String kontenUrl, String kontenTitle) {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_music, popup.getMenu());
        popup.setOnMenuItemClickListener(new MusicMenuClickListener(kontenUrl, kontenTitle));
        popup.show();
    }

    /**
     * Holds the chosen track's URL and file name for the items of the popup menu.
     */
    class MusicMenuClickListener implements PopupMenu.OnMenuItemClickListener {
        String url;
        String fileName;

        public MusicMenuClickListener(String url, String fileName) {
            this.url = url;
            // Appends ".mp3", so a title of Song is saved as Song.mp3.
            this.fileName = fileName + ".mp3";
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_download:
                    // The download runs only for userType 2 with showAds false. userType 2 with
                    // showAds true gets a toast saying the premium period has ended, and any other
                    // userType gets a toast saying only premium users can download.
                    if (MyApplication.userType == 2) {
                        if (MyApplication.showAds) {
                            Toast.makeText(context, "Maaf!... Akun premium kamu sudah habis masa aktifnya, silahkan perpanjang durasi premium kamu untuk bisa mendownload OST", Toast.LENGTH_LONG).show();
                        } else {
                            downloadMusic(url, fileName);
                        }
                    } else {
                        Toast.makeText(context, "Maaf!... hanya user premium yg bisa mendownload OST ini, silahkan upgrade akun kamu ke premium untuk bisa mendownload OST", Toast.LENGTH_LONG).show();
                    }
                    // Returns true to mark the item as handled, whichever branch ran.
                    return true;
                case R.id.action_download_w_browser:
                    // The browser-download item shows only a notice that the feature is not
                    // available yet.
                    Toast.makeText(context, "Sorry, this feature still in development! Coming soon", Toast.LENGTH_SHORT).show();
                    return true;
                default:
            }
            // Any other item id falls through and is reported as not handled.
            return false;
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page_no);
    }

    private void addLoadMoreListener(RecyclerView recyclerView) {
        // The listener is attached only for LinearLayoutManager or its subclasses.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager llmanager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastVisibleItemIndex = llmanager.findLastVisibleItemPosition();
                    if ((!loading) && (lastVisibleItemIndex == getItemCount() - 1) && loadMoreListener != null) {
                        if (loadMoreListener != null) {
                            // Integer division of the row count by loadMoreCount; for example, 40
                            // rows with a count of 20 give page 2.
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
     * Nulls are removed first, so the insert notice starts just after the last real row and
     * loading is cleared for the next page.
     */
    public void addMusic(List<Music> list) {
        removeNullItems();
        int startInsertPosition = getItemCount();
        int itemCount = list.size();
        musicList.addAll(list);
        notifyItemRangeInserted(startInsertPosition, itemCount);
    }

    public void downloadMusic(String url, String fileName) {
        // The request goes to the system DownloadManager, which downloads in the background and
        // shows a notification during the download and after it completes.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved into the shared public Music directory under the name built from the
        // title.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        Toast.makeText(context, "Downloading File : " + fileName + " ... file saved in Internal storage folder Music", Toast.LENGTH_LONG).show();
    }

}
