/*
 * Response wrapper for comments. Status starts as "0", both counts as -1 until set, and the list
 * starts empty.
 */
package id.elritro.new20.callbacks;

import id.elritro.new20.models.Komentar;

import java.util.ArrayList;
import java.util.List;

public class KomentarCallback {
    public String status = "0";
    public int count = -1;
    public int count_total = -1;
    public List<Komentar> data = new ArrayList<>();
}
