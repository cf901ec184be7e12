/*
 * Response wrapper for channels. Unlike the other wrappers, its list is named posts and
 * count_total starts at 0 rather than -1.
 */
package id.elritro.new20.callbacks;

import id.elritro.new20.models.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelCallback {

    public String status = "0";

    public int count_total = 0;

    public List<Channel> posts = new ArrayList<>();
}
