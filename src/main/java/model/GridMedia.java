/*
 * Plain holder with a getter and a setter for each field and no checks or defaults, so any field
 * left unset reads as null.
 */
package model;

/**
 * One highlight: its cover picture, title and id.
 */
public class GridMedia {
    String cover;
    String name;
    String id;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
