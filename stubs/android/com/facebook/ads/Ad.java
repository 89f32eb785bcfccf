// Stand-in for Facebook Audience Network Ad: marks an ad object.
package com.facebook.ads;

public interface Ad {
}
