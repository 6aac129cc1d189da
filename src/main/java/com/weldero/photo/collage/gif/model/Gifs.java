/*
 * Holds one gif category's id, name and array of gif URLs. The id has no getter, and the array
 * field is returned directly.
 */
package com.weldero.photo.collage.gif.model;

/**
 * One category of the gif list: its name and the URLs of its gifs.
 */
public class Gifs {
    private String id;
    private String name;
    private String[] imageArray;

    public Gifs(String id, String name, String[] imageArray) {
        this.id = id;
        this.name = name;
        this.imageArray = imageArray;
    }

    public String getName() {
        return name;
    }

    public String[] getImageArray() {
        return imageArray;
    }
}
