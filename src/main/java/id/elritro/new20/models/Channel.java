/*
 * Gson-mapped channel entry that links a channel to its category, with name, description, URL and
 * image strings.
 */
package id.elritro.new20.models;

import com.google.gson.annotations.SerializedName;

public class Channel {
    /**
     * These are int fields. Gson accepts JSON numbers or numeric strings here and fails on other
     * text.
     */
    @SerializedName("category_id") public int category_id;
    @SerializedName("channel_id") public int channel_id;
    @SerializedName("category_name") public String category_name;
    @SerializedName("channel_name") public String channel_name;
    @SerializedName("channel_description") public String channel_description;
    @SerializedName("channel_url") public String channel_url;
    @SerializedName("channel_image") public String channel_image;
}
