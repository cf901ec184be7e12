/*
 * Response wrapper shaped like the ArtistRating one: status "0", counts -1, an empty error and an
 * empty list of Tagihan entries.
 */
package id.elritro.new20.callbacks;

import id.elritro.new20.models.Tagihan;

import java.util.ArrayList;
import java.util.List;

public class TagihanCallback {
    public String status = "0";
    public int count = -1;
    public int count_total = -1;
    public String error = "";
    public List<Tagihan> data = new ArrayList<>();
}
