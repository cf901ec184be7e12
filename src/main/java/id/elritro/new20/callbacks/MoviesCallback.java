/*
 * Response wrapper for movies. Status starts as "0", both counts as -1 until set, and the list
 * starts empty.
 */
package id.elritro.new20.callbacks;

import id.elritro.new20.models.Movies;

import java.util.ArrayList;
import java.util.List;

public class MoviesCallback {
    public String status = "0";
    public int count = -1;
    public int count_total = -1;
    public List<Movies> data = new ArrayList<>();
}
