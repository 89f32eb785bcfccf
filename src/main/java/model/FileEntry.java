/*
 * Plain holder for one tray row, with string fields set one at a time. latestReelMedia is kept as
 * text and parsed to a long by TimeComparator, so it must hold digits for time sorting.
 * NameComparator sorts on the full name, which must not be null.
 */
package model;

/**
 * One row of the story tray: a followed account with stories.
 */
public class FileEntry {
    String username;
    String fullName;
    String id;
    String profilePicUrl;
    String timeAgo;
    String latestReelMedia;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    public String getLatestReelMedia() {
        return latestReelMedia;
    }

    public void setLatestReelMedia(String latestReelMedia) {
        this.latestReelMedia = latestReelMedia;
    }
}
