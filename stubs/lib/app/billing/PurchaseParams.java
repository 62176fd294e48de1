package app.billing;

/** Stand-in for Play Billing's consume parameters (see com.android.billingclient.api.a_2): a purchase token. */
public class PurchaseParams {
    public final String purchaseToken;

    private PurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        /** Sets the purchase token. */
        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /** Builds the parameters. */
        public PurchaseParams a() {
            // A token never set still builds here, whereas Play Billing's consume parameters
            // builder throws.
            return new PurchaseParams(purchaseToken);
        }
    }
}
