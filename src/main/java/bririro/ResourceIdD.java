/*
 * Holds three consecutive integer resource ids as compile-time constants.
 */
package bririro;

public final class ResourceIdD {
    public static final int resourceIdA = 2131165442;
    public static final int resourceIdB = 2131165443;
    public static final int resourceIdC = 2131165444;
}
