/*
 * Gson-mapped category with id, name and link. The int jumlah, its only non-string field, stays 0
 * when the key is absent.
 */
package id.elritro.new20.models;

import com.google.gson.annotations.SerializedName;

public class Category {
    @SerializedName("id") public String id;
    @SerializedName("name") public String name;
    @SerializedName("link") public String link;
    @SerializedName("jumlah") public int jumlah;
}
