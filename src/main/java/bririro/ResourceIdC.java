/*
 * Holds one integer resource id, assigned once in a static initializer.
 */
package bririro;

public final class ResourceIdC {
  public static final int resourceId;

  static {
    resourceId = 2130969542;
  }
}
