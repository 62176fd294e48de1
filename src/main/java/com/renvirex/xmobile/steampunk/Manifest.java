/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time constant in a nested class named
 * permission.
 */
package com.renvirex.xmobile.steampunk;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.renvirex.xmobile.steampunk.permission.C2D_MESSAGE";
    }
}
