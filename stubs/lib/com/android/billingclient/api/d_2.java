package com.android.billingclient.api;

/** Stand-in for Play Billing's result (see a_2): a response code and a debug message. */
public class d_2 {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_NOT_OWNED = 8;

    private final int code;
    private final String message;

    public d_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The response code. */
    public int b() {
        return code;
    }

    /** The debug message. */
    public String a() {
        return message;
    }
}
