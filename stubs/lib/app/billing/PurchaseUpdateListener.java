package app.billing;

import com.android.billingclient.api.d_2;

import java.util.List;

/** Stand-in for Play Billing's purchases update listener (see com.android.billingclient.api.a_2). */
public interface PurchaseUpdateListener {
    void onPurchaseUpdated(d_2 result, List purchases);
}
