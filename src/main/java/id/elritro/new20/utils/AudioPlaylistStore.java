/*
 * Keeps the audio playlist and the current track index in a private preferences file, the playlist
 * as Gson JSON under "audioArrayList" and the index under "audioIndex". Writes use apply, which
 * updates the in-memory values at once and saves them to disk in the background. Loading with
 * nothing stored gives an empty list and an index of -1, and clearing removes both.
 */
package id.elritro.new20.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import id.elritro.new20.models.Music;

import java.util.ArrayList;

/**
 * The OST playlist and the index of the track playing, kept in prefs for MediaPlayerService.
 */
public class AudioPlaylistStore {
    /**
     * Name of the preferences file; both keys live in it.
     */
    private static final String STORAGE = "id.elritro.new20.AUDIO_PLAYLIST";
    private final SharedPreferences preferences;

    public AudioPlaylistStore(Context context) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    }

    public void storeAudio(ArrayList<Music> playlist) {
        // Each call replaces the whole stored list; entries are not merged.
        preferences.edit().putString("audioArrayList", new Gson().toJson(playlist)).apply();
    }

    public ArrayList<Music> loadAudio() {
        String json = preferences.getString("audioArrayList", null);
        ArrayList<Music> playlist = json == null ? null
                : new Gson().<ArrayList<Music>>fromJson(json, new TypeToken<ArrayList<Music>>() { }.getType());
        // Never returns null, so callers can iterate the result without a check.
        return playlist == null ? new ArrayList<Music>() : playlist;
    }

    public void storeAudioIndex(int index) {
        preferences.edit().putInt("audioIndex", index).apply();
    }

    public int loadAudioIndex() {
        // -1 marks that no index has been stored yet.
        return preferences.getInt("audioIndex", -1);
    }

    public void clearCachedAudioPlaylist() {
        // clear wipes every key in this file, so the playlist and the index go together.
        preferences.edit().clear().apply();
    }
}
