/*
 * Realm model for a saved favourite, holding an int id, an image URL and a game name. The public
 * getters and setters do not touch the fields directly. They go through the realmGet$ and
 * realmSet$ accessors, so a Realm-generated proxy subclass can override those to read and write
 * the database row. On a plain unmanaged instance, the accessors just use the fields.
 */
package com.braroren.wallpapersforgames.model;

import io.realm.RealmObject;
import io.realm.com_braroren_wallpapersforgames_model_PhotosFavoritesRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class PhotosFavorites extends RealmObject
        implements com_braroren_wallpapersforgames_model_PhotosFavoritesRealmProxyInterface {
    private int id;
    private String url_image;
    private String game_name;

    public PhotosFavorites() {
        // When the instance is a Realm proxy, this injects its object context so the overridden
        // accessors are bound to a row.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getUrl_image() {
        return realmGet$url_image();
    }

    public void setUrl_image(String url_image) {
        realmSet$url_image(url_image);
    }

    public String getGame_name() {
        return realmGet$game_name();
    }

    public void setGame_name(String game_name) {
        realmSet$game_name(game_name);
    }

    /**
     * On a managed proxy these accessors are overridden; the bodies here serve only unmanaged
     * instances.
     */
    @Override
    public String realmGet$game_name() {
        return game_name;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$url_image() {
        return url_image;
    }

    @Override
    public void realmSet$game_name(String game_name) {
        this.game_name = game_name;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$url_image(String url_image) {
        this.url_image = url_image;
    }
}
