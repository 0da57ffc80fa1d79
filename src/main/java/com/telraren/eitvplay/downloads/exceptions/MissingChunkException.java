package com.telraren.eitvplay.downloads.exceptions;

/** A download stops: a chunk of the media's playlist could not be fetched. */
public class MissingChunkException extends Exception {
    public MissingChunkException(String message) {
        super(message);
    }
}
