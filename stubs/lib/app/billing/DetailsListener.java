package app.billing;

import com.android.billingclient.api.d_2;

import java.util.List;

/** Stand-in for Play Billing's product details listener (see com.android.billingclient.api.a_2). */
public interface DetailsListener {
    void onSkuDetailsResponse(d_2 result, List details);
}
