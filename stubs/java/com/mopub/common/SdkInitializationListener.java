// Stand-in for MoPub's SdkInitializationListener: told when the SDK stand-in has initialised.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
