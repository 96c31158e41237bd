// Stand-in for the Google Mobile Ads SDK, which is not served here: the type of a reward.
package com.google.android.gms.ads.reward;

/**
 * Lacks the SDK's getType and getAmount.
 */
public interface RewardItem {
}
