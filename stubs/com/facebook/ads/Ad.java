// Stand-in for Facebook Audience Network's Ad type (the ad SDK is not served here): what ad callbacks receive.
package com.facebook.ads;

public interface Ad {
}
