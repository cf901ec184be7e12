/*
 * Keeps past search queries as a JSON string array in private shared preferences and shows them
 * newest first. Every read goes back to the preferences through loadHistory, so the shown list
 * follows whatever was stored last; saveSearch rewrites the stored array and the shown rows
 * together. Taps pass the query to an optional listener.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The searches made before, newest first, kept in prefs "PREF_RECENT_SEARCH_ELRITRO" (which
 * ActivitySetting clears) and offered as suggestions.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.HistoryViewHolder> {
    private static final String PREFS = "PREF_RECENT_SEARCH_ELRITRO";
    private static final String KEY = "_SEARCH_HISTORY_KEY_ELRITRO";

    private final SharedPreferences prefs;
    private List<String> items = new ArrayList<>();
    private OnHistoryClickListener clickListener;

    public interface OnHistoryClickListener {
        void onHistoryClick(View view, String query, int position);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public HistoryViewHolder(View v) {
            super(v);
            text = v.findViewById(id.elritro.new20.R.id.search_history_text);
        }
    }

    public SearchHistoryAdapter(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        items = loadHistory();
    }

    private List<String> loadHistory() {
        String json = prefs.getString(KEY, "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        // Arrays.asList is fixed-size, so it is copied into an ArrayList that saveSearch can
        // remove from and add to; an empty stored string yields an empty list instead.
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, String[].class)));
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(id.elritro.new20.R.layout.row_search_history, parent, false);
        return new HistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, final int position) {
        final String query = items.get(position);
        holder.text.setText(query);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onHistoryClick(view, query, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnHistoryClickListener(OnHistoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Drops the rows shown and shows the stored history afresh.
     */
    public void clearMovies() {
        // Reloads from preferences rather than emptying the list, so it shows no rows only once
        // the stored key has been cleared.
        items = loadHistory();
        notifyDataSetChanged();
    }

    /**
     * Puts the query at the top of the stored history, once.
     */
    public void saveSearch(String query) {
        List<String> history = loadHistory();
        // List.remove(Object) drops the first equal entry: with [b, a, c] stored, saving a gives
        // [a, b, c]. As every save removes before inserting, a query saved only here is stored
        // once.
        history.remove(query);
        history.add(0, query);
        // apply writes in the background; the in-memory list is switched right after, so the rows
        // do not wait for the disk.
        prefs.edit().putString(KEY, new Gson().toJson(history)).apply();
        items = history;
        notifyDataSetChanged();
    }
}
