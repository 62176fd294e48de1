package app.billing;

import com.android.billingclient.api.d_2;

/** Stand-in for Play Billing's connection listener (see com.android.billingclient.api.a_2). */
public interface ServiceListener {
    void onServiceDisconnected();

    void onServiceConnected(d_2 result);
}
