/*
 * Serializable holder of one string, field_value, which is null until assigned.
 */
package com.telraren.eitvcloudapi.model.customfields;

import java.io.Serializable;

public class SimpleValueCustomField implements Serializable {
    public String field_value;

    public SimpleValueCustomField() {
    }
}
