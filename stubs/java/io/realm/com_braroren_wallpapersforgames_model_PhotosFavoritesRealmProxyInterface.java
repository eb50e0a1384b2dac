// Stand-in for the accessor interface that Realm's annotation processor generates for model.PhotosFavorites.
package io.realm;

public interface com_braroren_wallpapersforgames_model_PhotosFavoritesRealmProxyInterface {
    int realmGet$id();

    void realmSet$id(int value);

    String realmGet$url_image();

    void realmSet$url_image(String value);

    String realmGet$game_name();

    void realmSet$game_name(String value);
}
