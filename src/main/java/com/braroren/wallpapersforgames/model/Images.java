package com.braroren.wallpapersforgames.model;

/**
 * One wallpaper of the Firebase nodes "wallpapers" and "trending". DataSnapshot.getValue builds it
 * through the no-arg constructor and the setters, so property names match the child keys.
 */
public class Images {
    private int id;
    private String url_image;
    private String game_name;

    public Images() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl_image() {
        return url_image;
    }

    public void setUrl_image(String url_image) {
        this.url_image = url_image;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }
}
