/*
 * Two fixed integer ids, kept as compile-time constants.
 */
package app.res;

public abstract class ResourceIds {
    public static final int firstId = 2130903085;
    public static final int secondId = 2130903270;
}
