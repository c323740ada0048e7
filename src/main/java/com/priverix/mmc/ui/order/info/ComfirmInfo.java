package com.priverix.mmc.ui.order.info;

/**
 * One row of the list of received orders.
 */
public class ComfirmInfo extends OrderRowInfo {
}
