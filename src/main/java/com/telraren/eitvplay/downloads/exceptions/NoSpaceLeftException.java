package com.telraren.eitvplay.downloads.exceptions;

/** The device has no room left for a file of a download. */
public class NoSpaceLeftException extends Exception {
    public NoSpaceLeftException(String message) {
        super(message);
    }
}
