/*
 * Serializable GeneralMedia subtype that adds no fields or behaviour of its own.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class ArchiveMedia extends GeneralMedia implements Serializable {

    public ArchiveMedia() {
    }
}
