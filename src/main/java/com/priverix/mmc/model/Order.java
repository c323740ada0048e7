/*
 * Declares an empty Order model with no fields or methods.
 */
package com.priverix.mmc.model;

public class Order {
}
