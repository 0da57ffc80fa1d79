/*
 * Serializable holder of a string-keyed map of CustomField values; the map starts null.
 */
package com.telraren.eitvcloudapi.model.customfields;

import java.io.Serializable;
import java.util.Map;

public class CustomFieldsList implements Serializable {
    public Map<String, CustomField> customFieldsList;

    public CustomFieldsList() {
    }
}
