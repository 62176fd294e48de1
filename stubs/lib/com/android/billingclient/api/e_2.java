package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's product details query (see a_2): product ids and their type. */
public class e_2 {
    final List<String> productIds;
    final String type;

    private e_2(List<String> productIds, String type) {
        this.productIds = productIds;
        this.type = type;
    }

    public static a_2 c() {
        return new a_2();
    }

    /** The query's builder. */
    public static class a_2 {
        private List<String> productIds;
        private String type;

        /** Sets the product ids. */
        public a_2 b(List<String> productIds) {
            this.productIds = productIds;
            return this;
        }

        /** Sets the type. */
        public a_2 c(String type) {
            this.type = type;
            return this;
        }

        /** Builds the query. */
        public e_2 a() {
            // Builds with ids or type missing; Play Billing's details query builder throws for
            // either.
            return new e_2(productIds, type);
        }
    }
}
