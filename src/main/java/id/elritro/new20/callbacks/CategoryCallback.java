/*
 * Response wrapper holding a status string, "0" by default, and a category list that starts empty.
 */
package id.elritro.new20.callbacks;

import id.elritro.new20.models.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryCallback {
    public String status = "0";
    public List<Category> data = new ArrayList<>();
}
