/*
 * Holds one video's URI string, file path, thumbnail path, display name and selection flag as
 * plain mutable fields that setters fill. It does no checking or conversion of what it is given.
 */
package com.beldarex.videopro.model;

/** One video of the gallery grid. */
public class MediaItem {
    private boolean selected;
    private String uri;
    private String thumbPath;
    private String path;
    private String name;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
