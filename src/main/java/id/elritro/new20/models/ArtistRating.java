/*
 * Gson-mapped rating entry tying artist_id to user_id, along with comment, waktu_komentar and
 * rating. Every field is a String, so rating needs parsing before any arithmetic.
 */
package id.elritro.new20.models;

import com.google.gson.annotations.SerializedName;

public class ArtistRating {
    @SerializedName("id") public String id;
    @SerializedName("artist_id") public String artist_id;
    @SerializedName("user_id") public String user_id;
    @SerializedName("gambar_pengguna") public String gambar_pengguna;
    @SerializedName("comment") public String comment;
    @SerializedName("nama_pengguna") public String nama_pengguna;
    @SerializedName("waktu_komentar") public String waktu_komentar;
    @SerializedName("rating") public String rating;
}
