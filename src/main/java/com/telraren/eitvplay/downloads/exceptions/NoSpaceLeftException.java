package com.telraren.eitvplay.downloads.exceptions;

/** A download stops: the device has no room for the media. */
public class NoSpaceLeftException extends Exception {
    public NoSpaceLeftException(String message) {
        super(message);
    }
}
