// Stand-in for Google Play Billing, which is not served here: the type only.
package com.android.billingclient.api;

/**
 * Unlike Play Billing's BillingResult, this carries no response code.
 */
public final class BillingResult {
}
