/*
 * Plain in-memory download entry with an aid and a title, both empty by default, and an int id set
 * separately. It carries no Gson annotations.
 */
package id.elritro.new20.models;

import java.util.ArrayList;
import java.util.List;

public class Download_biasa {
    private static List<Download_biasa> downloads = new ArrayList<>();
    public String download_biasa_title = "";
    public String download_biasa_aid = "";
    /**
     * Neither constructor sets it, so it stays 0 until setId is called.
     */
    public int id;

    public int getId() {
        return id;
    }

    public String get_download_biasa_aid() {
        return download_biasa_aid;
    }
    public String get_download_biasa_title() {
        return download_biasa_title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Download_biasa(String download_biasa_aid, String download_biasa_title){
        this.download_biasa_aid = download_biasa_aid;
        this.download_biasa_title = download_biasa_title;

    }
    public Download_biasa() {
    }

}
