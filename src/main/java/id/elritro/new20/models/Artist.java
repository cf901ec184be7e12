/*
 * Gson-mapped artist record with id, name, image and cover, all kept as the strings received.
 */
package id.elritro.new20.models;

import com.google.gson.annotations.SerializedName;

public class Artist {
    @SerializedName("artist_id") public String artist_id;
    @SerializedName("artist_name") public String artist_name;
    @SerializedName("artist_image") public String artist_image;
    @SerializedName("artist_cover") public String artist_cover;

}
