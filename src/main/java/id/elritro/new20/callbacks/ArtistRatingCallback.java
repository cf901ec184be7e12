/*
 * Response wrapper for artist ratings. Status starts as "0", count and count_total as -1 and error
 * as empty until filled, and the list starts empty.
 */
package id.elritro.new20.callbacks;

import id.elritro.new20.models.ArtistRating;

import java.util.ArrayList;
import java.util.List;

public class ArtistRatingCallback {
    public String status = "0";
    public int count = -1;
    public int count_total = -1;
    public String error = "";
    public List<ArtistRating> data = new ArrayList<>();
}
