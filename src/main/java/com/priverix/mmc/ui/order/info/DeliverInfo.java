package com.priverix.mmc.ui.order.info;

/**
 * One row of the list of paid orders awaiting shipment.
 */
public class DeliverInfo extends OrderRowInfo {
}
