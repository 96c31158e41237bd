// Stand-in for Google Play Billing, which is not served here: the type only; nothing is ever purchased.
package com.android.billingclient.api;

/**
 * Unlike Play Billing's Purchase, this has no purchase token.
 */
public final class Purchase {
}
