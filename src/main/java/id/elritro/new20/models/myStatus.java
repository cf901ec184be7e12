/*
 * Gson-mapped minimal response carrying only a status string and an error string.
 */
package id.elritro.new20.models;

import com.google.gson.annotations.SerializedName;

public class myStatus {
    @SerializedName("status") public String status;
    @SerializedName("error") public String error;
}
