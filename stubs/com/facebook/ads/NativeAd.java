// Stand-in for Facebook Audience Network's NativeAd: no native ad is ever loaded.
package com.facebook.ads;

public class NativeAd {
    public void destroy() {
    }
}
