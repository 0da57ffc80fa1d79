package com.telraren.eitvplay.downloads.exceptions;

/** A chunk of a download's playlist could not be saved; the message is the chunk's url. */
public class MissingChunkException extends Exception {
    public MissingChunkException(String message) {
        super(message);
    }
}
