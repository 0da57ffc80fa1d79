// Stand-in for a Cast framework marker class (not public in the served aar): only passed to a constructor.
package cast.session;

final class ConnectionState {
}
