// Stand-in for MoPub's MoPubErrorCode. The stand-in ads never fail, and the app names no code.
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
