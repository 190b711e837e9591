/*
 * Plain holder for one random-test sub-category; rndcategoryadapter reads its title, img and
 * selected.
 */
package com.cydarex.soru.Models;

/**
 * A sub-category for the random test; selected is "1" or "0".
 */
public class rndcategory {
    private String id, img, title, selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSelected() {
        return selected;
    }

    /**
     * The adapter checks only for "1", so any other value, null included, shows as not selected.
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }
}
