/*
 * Gson-mapped movie entry of eleven String fields bound to JSON keys of the same names.
 * Numeric-looking ones such as hits and jumlah_favorit arrive as text and need parsing before
 * arithmetic.
 */
package id.elritro.new20.models;

import com.google.gson.annotations.SerializedName;

public class Movies {
    @SerializedName("id") public String id;
    @SerializedName("link") public String link;
    @SerializedName("title") public String title;
    @SerializedName("image") public String image;
    @SerializedName("shoot") public String shoot;
    @SerializedName("category") public String category;
    @SerializedName("time") public String time;
    @SerializedName("tipe") public String tipe;
    @SerializedName("hits") public String hits;
    @SerializedName("title_eps") public String title_eps;
    @SerializedName("jumlah_favorit") public String jumlah_favorit;

    /**
     * Takes eleven String parameters in field order, so a misplaced argument compiles unnoticed.
     * Gson does not call it when deserializing, since there is no no-argument constructor.
     */
    public Movies(String id, String link, String title, String image, String shoot, String category, String time, String tipe, String hits, String title_eps, String jumlah_favorit){
        this.id = id;
        this.link = link;
        this.title = title;
        this.image = image;
        this.shoot = shoot;
        this.category = category;
        this.time = time;
        this.tipe = tipe;
        this.hits = hits;
        this.title_eps = title_eps;
        this.jumlah_favorit = jumlah_favorit;
    }
}
