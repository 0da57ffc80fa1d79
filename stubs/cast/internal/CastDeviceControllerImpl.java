// Stand-in for the Cast SDK's device controller client (obfuscated in the served aar): keeps the application status
// and device volume the notifiers apply, and hands a status value to its Cast listener.
package cast.internal;

final class CastDeviceControllerImpl {
    interface ValueListener {
        void onValue(int value);
    }

    private final ValueListener listener;
    private String applicationStatus;
    private DeviceVolume deviceVolume;

    CastDeviceControllerImpl(ValueListener listener) {
        this.listener = listener;
    }

    static void applyApplicationId(CastDeviceControllerImpl controller, ApplicationId applicationId) {
        controller.applicationStatus = applicationId.getApplicationId();
    }

    static void applyDeviceVolume(CastDeviceControllerImpl controller, DeviceVolume deviceVolume) {
        controller.deviceVolume = deviceVolume;
    }

    static ValueListener getListener(CastDeviceControllerImpl controller) {
        return controller.listener;
    }
}
