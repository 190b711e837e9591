/*
 * Holds one row of the categories list as the server's strings. It is filled field by field from
 * JSON and passed to categoryadapter.
 */
package com.cydarex.soru.Models;

/**
 * A test category row: type "cat" (opens a deeper list) or "exam" (a test with the user's figures).
 */
public class category {
    /**
     * Every field is a string, numbers included; optnum is handed on to exam unchanged.
     */
    private String id, title, img, type, optnum, ques, ctrue, cfalse, cna, cat, background;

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

    /**
     * categories matches this exactly against "cat" and "exam"; any other value leaves the row
     * inert.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOptnum() {
        return optnum;
    }

    public void setOptnum(String optnum) {
        this.optnum = optnum;
    }

    public String getQues() {
        return ques;
    }

    public void setQues(String ques) {
        this.ques = ques;
    }

    public String getCtrue() {
        return ctrue;
    }

    public void setCtrue(String ctrue) {
        this.ctrue = ctrue;
    }

    public String getCfalse() {
        return cfalse;
    }

    public void setCfalse(String cfalse) {
        this.cfalse = cfalse;
    }

    public String getCna() {
        return cna;
    }

    public void setCna(String cna) {
        this.cna = cna;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
