package app.billing;

import com.android.billingclient.api.d_2;

/** Stand-in for Play Billing's consume listener (see com.android.billingclient.api.a_2). */
public interface ConsumeListener {
    void onConsumeResponse(d_2 result, String purchaseToken);
}
