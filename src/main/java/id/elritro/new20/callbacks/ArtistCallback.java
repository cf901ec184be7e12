/*
 * Response wrapper holding a status string, "0" by default, and a list of artists that starts
 * empty.
 */
package id.elritro.new20.callbacks;

import id.elritro.new20.models.Artist;

import java.util.ArrayList;
import java.util.List;

public class ArtistCallback {
    public String status = "0";
    public List<Artist> data = new ArrayList<>();
}
