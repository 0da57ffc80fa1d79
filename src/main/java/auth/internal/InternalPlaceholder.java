/*
 * Declares an empty package-private class with no members.
 */
package auth.internal;

final class InternalPlaceholder {
}
