/*
 * Abstract shape of a paged media response: subclasses supply the entries and their pagination.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;
import java.util.List;

public abstract class DefaultMediaList implements Serializable {

    public abstract List<GeneralMediaInfo> getMediaList();

    public abstract Pagination getPagination();
}
