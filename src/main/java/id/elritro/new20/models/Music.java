/*
 * Plain audio entry with id, title, image and URL strings that start empty, plus an int id kept
 * apart from music_id.
 */
package id.elritro.new20.models;

import java.util.ArrayList;
import java.util.List;

public class Music {
    private static List<Music> audioSamples = new ArrayList<>();
    public String music_title = "";
    public String music_id = "";
    public String music_url = "";
    public String music_image = "";
    /**
     * Stays 0 until setId is called, since the constructor does not touch it.
     */
    public int id;

    public int getId() {
        return id;
    }

    public String get_music_id() {
        return music_id;
    }
    public String get_music_image() {
        return music_image;
    }
    public String get_music_title() {
        return music_title;
    }
    public String get_music_url() {
        return music_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Argument order is id, title, image, url, which differs from the field declaration order.
     */
    public Music(String music_id, String music_title,String music_image, String music_url){
        this.music_id = music_id;
        this.music_title = music_title;
        this.music_image = music_image;
        this.music_url = music_url;
    }
}
