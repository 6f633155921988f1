// Stand-in for the Facebook Audience Network ad SDK: marker type for an ad.
package com.facebook.ads;

public interface Ad {
}
