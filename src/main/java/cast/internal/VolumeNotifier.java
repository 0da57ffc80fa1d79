/*
 * Runnable that passes a stored DeviceVolume to CastDeviceControllerImpl.applyDeviceVolume for its
 * controller when run.
 */
package cast.internal;

final class VolumeNotifier implements Runnable {
    final DeviceVolume volume;

    final CastDeviceControllerImpl controller;

    VolumeNotifier(ControllerEventRouter controllerEventRouter, CastDeviceControllerImpl castDeviceControllerImpl, DeviceVolume deviceVolume) {
        this.controller = castDeviceControllerImpl;
        this.volume = deviceVolume;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CastDeviceControllerImpl.applyDeviceVolume(this.controller, this.volume);
    }
}
