/* Stand-in for Play Billing's ProductDetails (not served here): the stand-in client never returns any. */
package com.android.billingclient.api;

public class ProductDetails {
}
