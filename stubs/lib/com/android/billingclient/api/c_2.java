package com.android.billingclient.api;

/** Stand-in for Play Billing's purchase flow parameters (see a_2): the product. */
public class c_2 {
    final SkuDetails details;

    private c_2(SkuDetails details) {
        this.details = details;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails details;

        /** Sets the product. */
        public Builder b(SkuDetails details) {
            this.details = details;
            return this;
        }

        /** Builds the parameters. */
        public c_2 a() {
            // Builds with no product set; Play Billing's flow parameters builder throws then.
            return new c_2(details);
        }
    }
}
