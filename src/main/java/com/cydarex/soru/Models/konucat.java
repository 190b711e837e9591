/*
 * Plain holder for one topic list row; every field is a string set one at a time.
 */
package com.cydarex.soru.Models;

/**
 * A topic list row: type "cat", "konu" or "video".
 */
public class konucat {
    /**
     * type holds one of the three values above; view and background are stored but not interpreted
     * here.
     */
    private String id, title, img, type, cat, view, background;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
