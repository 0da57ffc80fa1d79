/*
 * Runnable that defers handing an application id to a controller: run passes the stored id to
 * CastDeviceControllerImpl.applyApplicationId on whichever thread executes it.
 */
package cast.internal;

final class ApplicationIdNotifier implements Runnable {
    final ApplicationId applicationId;

    final CastDeviceControllerImpl controller;

    ApplicationIdNotifier(ControllerEventRouter controllerEventRouter, CastDeviceControllerImpl castDeviceControllerImpl, ApplicationId applicationId) {
        this.controller = castDeviceControllerImpl;
        this.applicationId = applicationId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CastDeviceControllerImpl.applyApplicationId(this.controller, this.applicationId);
    }
}
