/*
 * Gives a WheelView a list of Location nodes. Each row shows the node's name, and the adapter can
 * also return the node's id or the node itself.
 */
package com.priverix.mmc.ui.address.pca.wheeladapter;

import com.priverix.mmc.ui.address.pca.mywheelview.WheelAdapter;

import java.util.List;

public class LocationAdapter implements WheelAdapter {
    private List<Location> locations;

    public LocationAdapter(List<Location> locations) {
        this.locations = locations;
    }

    /**
     * There is no range check here; List.get throws for an index outside the list.
     */
    public Location getLocation(int index) {
        return locations.get(index);
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return locations.get(index).name;
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return locations.size();
    }

    @Override
    public int getMaximumLength() {
        return 5;
    }

    /**
     * An index out of range gives an empty string, where getItem gives null.
     */
    public String getItemID(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return locations.get(index).id;
        }
        return "";
    }
}
