/*
 * Gson-mapped record of ten String fields keyed by the same JSON names, among them due_date,
 * total, status, metode and status_konfirmasi. Because every field is a String, totals and dates
 * need parsing by the caller.
 */
package id.elritro.new20.models;

import com.google.gson.annotations.SerializedName;

public class Tagihan {
    @SerializedName("id") public String id;
    @SerializedName("tanggal") public String tanggal;
    @SerializedName("due_date") public String due_date;
    @SerializedName("total") public String total;
    @SerializedName("siklus") public String siklus;
    @SerializedName("status") public String status;
    @SerializedName("metode") public String metode;
    @SerializedName("active") public String active;
    @SerializedName("status_konfirmasi") public String status_konfirmasi;
    @SerializedName("created") public String created;
}
