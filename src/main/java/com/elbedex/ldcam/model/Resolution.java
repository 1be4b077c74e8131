/*
 * A mutable record of one recording resolution option: name, index, size text, frame rate and
 * type, all set through setters. Only name and index have getters.
 */
package com.elbedex.ldcam.model;

//录像分辨率实体类
public class Resolution {
    private String name;
    private int index;
    private String size;
    private int frameRate;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setType(int type) {
        this.type = type;
    }
}
