// Stand-in for Smaato's AdSettings (the Smaato SDK is not served here): the publisher and adspace ids of a
// request; they change nothing here.
package com.smaato.soma;

public class AdSettings {
    public void setPublisherId(long publisherId) {
    }

    public void setAdspaceId(long adspaceId) {
    }
}
