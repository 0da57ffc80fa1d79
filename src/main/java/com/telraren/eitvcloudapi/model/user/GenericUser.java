/*
 * Gson-mapped pairing of a user with its custom fields, plus a lookup of a field by id.
 */
package com.telraren.eitvcloudapi.model.user;

import com.telraren.eitvcloudapi.model.customfields.CustomField;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class GenericUser implements Serializable {

    @SerializedName("user")
    public UserInfo userInfo;

    /**
     * Has no annotation, so Gson uses the key "custom_fields".
     */
    public LinkedList<CustomField> custom_fields;

    public GenericUser(UserInfo userInfo, LinkedList<CustomField> custom_field) {
        this.userInfo = userInfo;
        this.custom_fields = custom_field;
    }

    /**
     * Scans the list in order and compares ids while ignoring case, so "AB" matches "ab". The
     * first match is returned if ids repeat, and null comes back when none match. custom_fields
     * and each entry's id must be non-null, or a NullPointerException is thrown.
     */
    public CustomField findParent(String custom_field_parent_id) {
        for (CustomField customField : custom_fields) {
            if (customField.id.equalsIgnoreCase(custom_field_parent_id))
                return customField;
        }

        return null;
    }

}
