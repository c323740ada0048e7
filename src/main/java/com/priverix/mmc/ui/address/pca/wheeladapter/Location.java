/*
 * Region tree node; a null list means its children are not loaded.
 */
package com.priverix.mmc.ui.address.pca.wheeladapter;

import java.util.List;

public class Location {
    public String id; // ID
    public String name; // 名称
    public List<Location> list;
}
