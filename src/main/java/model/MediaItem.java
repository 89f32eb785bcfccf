/*
 * Plain holder whose fields are all strings, height and width included, set one by one with no
 * checks. Height and width have setters only, and every field reads as null until it is set.
 */
package model;

/**
 * One story item: the full url for downloads, the thumbnail for grids, and the video url of videos.
 */
public class MediaItem {
    String url;
    String thumbnail;
    String videoUrl;
    String type;
    String timeAgo;
    String height;
    String width;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
