// Stand-in for the Cast SDK's device-controller listener that posts the notifiers (obfuscated in the served aar);
// the notifiers only take it as their outer instance.
package cast.internal;

final class ControllerEventRouter {
}
