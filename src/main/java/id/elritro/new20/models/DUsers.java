/*
 * Gson-mapped user response with status and error at the top level. A nested Data object holds the
 * account's id, type, login token, profile fields and expiry details.
 */
package id.elritro.new20.models;

import com.google.gson.annotations.SerializedName;

public class DUsers {

    @SerializedName("status") public String status;
    @SerializedName("data") public Data data;

    @SerializedName("error") public String error;

    /**
     * Static, so Gson can create it without an enclosing DUsers instance.
     */
    public static class Data {
        @SerializedName("id")
        public String id;

        @SerializedName("type")
        public String type;

        @SerializedName("login_token")
        public String login_token;

        @SerializedName("name")
        public String name;

        @SerializedName("username")
        public String username;

        @SerializedName("email")
        public String email;

        @SerializedName("gender")
        public String gender;

        @SerializedName("image")
        public String image;

        @SerializedName("user_age_18_plus")
        public String user_age_18_plus;

        @SerializedName("expirated")
        public String expirated;

        @SerializedName("teks_expirated")
        public String teks_expirated;

        /**
         * A boxed Boolean stays null when the key is absent, and unboxing it then throws a
         * NullPointerException.
         */
        @SerializedName("is_expirated")
        public Boolean is_expirated;
    }

}
