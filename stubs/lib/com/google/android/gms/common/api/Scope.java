package com.google.android.gms.common.api;

/** Stand-in for Play services: an OAuth scope, named by its URI. */
public class Scope {
    public final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
