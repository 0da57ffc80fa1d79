/*
 * Serializable GeneralMedia subtype with nothing of its own; everything is inherited.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class AudioMedia extends GeneralMedia implements Serializable {

    public AudioMedia() {
    }
}
