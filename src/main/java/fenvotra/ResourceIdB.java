/*
 * Holds one integer resource id, assigned in a static initializer block.
 */
package fenvotra;

public final class ResourceIdB {
  public static final int resourceId;

  static {
    resourceId = 2131952797;
  }
}
