/*
 * Defines the recent SQLite table and a plain row object for it. The constants name the table and
 * its columns and build the CREATE TABLE statement. The private fields, with getters and setters,
 * mirror one row, with aid, title, image and episode stored as text.
 */
package id.elritro.new20.models;

public class Recent {
    public static final String TABLE_NAME = "recent";

    /**
     * Declared INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it on insert and does not
     * reuse the ids of deleted rows.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_AID = "aid";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_EPISODE = "episode";
    /**
     * Declared DATETIME DEFAULT CURRENT_TIMESTAMP, so an insert that leaves it out gets SQLite's
     * UTC text in the form YYYY-MM-DD HH:MM:SS.
     */
    public static final String COLUMN_TIMESTAMP = "timestamp";

    private int id;
    private String aid;
    private String title;

    private String image;
    private String episode;
    private String timestamp;

    // Create table SQL query
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COLUMN_AID + " TEXT,"
                    + COLUMN_TITLE + " TEXT,"
                    + COLUMN_IMAGE + " TEXT,"
                    + COLUMN_EPISODE + " TEXT,"
                    + COLUMN_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP"
                    + ")";

    public Recent() {
    }

    public String getAid() {
        return aid;
    }

    public String getEpisode() {
        return episode;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Recent(String aid, String title,String image, String episode, String timestamp){
        this.aid = aid;
        this.title = title;
        this.image = image;
        this.episode = episode;
        this.timestamp = timestamp;
    }

    /**
     * Leaves id at 0 and timestamp null; the five-argument constructor above differs only by
     * setting timestamp.
     */
    public Recent(String aid, String title,String image, String episode){
        this.aid = aid;
        this.title = title;
        this.image = image;
        this.episode = episode;
    }
}
