package com.telraren.eitvcloudapi.network.exceptions;

import java.io.IOException;

/**
 * Thrown by the interceptors when the device is offline; it reaches the callback's onFailure.
 */
public class NoConnectivityException extends IOException {

    public NoConnectivityException() {
        super("No connectivity");
    }
}
