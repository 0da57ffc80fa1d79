/*
 * Holds a single integer resource id, set once in a static initializer.
 */
package fenvotra;

public final class ResourceIdA {
  public static final int resourceId;

  static {
    resourceId = 2130968941;
  }
}
