/*
 * Empty serializable GeneralMedia subtype; its constructor adds nothing to the inherited defaults.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class VideoMedia extends GeneralMedia implements Serializable {

    public VideoMedia() {
    }
}
