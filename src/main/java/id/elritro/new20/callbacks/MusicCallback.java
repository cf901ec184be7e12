/*
 * Response wrapper for tracks. It has a status, a count of -1 until set, and its list is
 * music_list rather than data.
 */
package id.elritro.new20.callbacks;

import id.elritro.new20.models.Music;

import java.util.ArrayList;
import java.util.List;

public class MusicCallback {
    public String status = "0";
    public int count = -1;
    public List<Music> music_list = new ArrayList<>();
}
