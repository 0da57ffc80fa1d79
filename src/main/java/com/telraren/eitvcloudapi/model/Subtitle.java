/*
 * Gson-mapped subtitle track with its URL and a localPath field. Its equality and hash use id,
 * name, type, collection and localPath, and leave out url.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

public class Subtitle {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;

    @SerializedName("collection")
    public String collection;

    @SerializedName("url")
    public String url;

    public String localPath;

    /**
     * Anything that prints a Subtitle shows its name, or null when the name is unset.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Two subtitles are equal when id, name, type, collection and localPath all match, with null
     * equal only to null. The url is not compared, so tracks that differ only in URL are equal,
     * while the same track with and without a localPath is not.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        Subtitle subtitle = (Subtitle) o;

        if (id != null ? !id.equals(subtitle.id) : subtitle.id != null) return false;
        if (name != null ? !name.equals(subtitle.name) : subtitle.name != null) return false;
        if (type != null ? !type.equals(subtitle.type) : subtitle.type != null) return false;
        if (collection != null ? !collection.equals(subtitle.collection) : subtitle.collection != null)
            return false;
        return localPath != null ? localPath.equals(subtitle.localPath) : subtitle.localPath == null;

    }

    /**
     * Uses the same five fields as equals so that equal subtitles hash alike. It folds them left
     * to right as result = 31 * result + h, where a null field adds 0.
     */
    @Override
    public int hashCode() {

        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (collection != null ? collection.hashCode() : 0);
        result = 31 * result + (localPath != null ? localPath.hashCode() : 0);

        return result;

    }

}
