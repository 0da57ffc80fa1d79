/*
 * Serializable record of one upload. Its id is fixed at construction because it has no setter,
 * while the file path, display name and type can be replaced later. It holds values only: nothing
 * here reads the file or checks the path.
 */
package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

public class UploadData implements Serializable {
    private String id;
    private String filePath;
    private String fileFancyName;
    private String type;

    public UploadData(String id, String filePath, String fileFancyName, String type) {
        this.id = id;
        this.filePath = filePath;
        this.fileFancyName = fileFancyName;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileFancyName() {
        return fileFancyName;
    }

    public void setFileFancyName(String fileFancyName) {
        this.fileFancyName = fileFancyName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
