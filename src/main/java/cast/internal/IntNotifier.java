/*
 * Runnable that delivers one stored int to the controller's listener when it runs.
 */
package cast.internal;

final class IntNotifier implements Runnable {
    final int value;

    final CastDeviceControllerImpl controller;

    IntNotifier(ControllerEventRouter controllerEventRouter, CastDeviceControllerImpl castDeviceControllerImpl, int i) {
        this.controller = castDeviceControllerImpl;
        this.value = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The listener is looked up when run executes, not when the notifier is built.
        CastDeviceControllerImpl.getListener(this.controller).onValue(this.value);
    }
}
