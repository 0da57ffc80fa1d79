/*
 * Empty GeneralMedia subtype; code can tell it apart only by its class.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class EmbedMedia extends GeneralMedia implements Serializable {

    public EmbedMedia() {
    }
}
