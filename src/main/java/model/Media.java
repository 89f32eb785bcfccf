/*
 * Holds one saved post's fields. Only the type name and the thumbnail URL have getters; the other
 * fields are only set here. The video flag and view count are primitives, so they read as false
 * and 0 until set.
 */
package model;

/**
 * One saved post of the user's saved page.
 */
public class Media {
    String typeName;
    String id;
    String shortcode;
    String displayUrl;
    String ownerId;
    String thumbnailUrl;
    boolean video;
    int viewCount;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
