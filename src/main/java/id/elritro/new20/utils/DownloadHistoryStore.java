package id.elritro.new20.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import id.elritro.new20.models.Download_biasa;

import java.util.ArrayList;

/**
 * A day's downloads, kept in prefs file storageName under key (which names the day).
 */
public class DownloadHistoryStore {
    private final SharedPreferences preferences;
    private final String key;

    public DownloadHistoryStore(Context context, String storageName, String key) {
        this.preferences = context.getSharedPreferences(storageName, Context.MODE_PRIVATE);
        this.key = key;
    }

    public void saveDownloads(ArrayList<Download_biasa> downloads) {
        preferences.edit().putString(key, new Gson().toJson(downloads)).apply();
    }

    /** The downloads saved for this key, or null when there are none yet. */
    public ArrayList<Download_biasa> getDownloads() {
        String json = preferences.getString(key, null);
        return json == null ? null
                : new Gson().<ArrayList<Download_biasa>>fromJson(json, new TypeToken<ArrayList<Download_biasa>>() { }.getType());
    }

    public void clear() {
        preferences.edit().remove(key).apply();
    }
}
