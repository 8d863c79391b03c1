// Stand-in for Google Mobile Ads' RewardItem: the reward handed to onRewarded. The app reads none
// of its members.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
