/*
 * Empty base type, so that list items such as Header can share one element type.
 */
package com.braroren.wallpapersforgames.model;

public class RecyclerViewItem {

    public RecyclerViewItem() {

    }

}
