/*
 * A plain ArrayList under its own name; it adds no behaviour.
 */
package com.priverix.mmc.base;

import java.util.ArrayList;

public class CommonList<T> extends ArrayList<T> {
}
