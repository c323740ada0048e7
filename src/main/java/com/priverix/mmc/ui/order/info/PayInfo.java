package com.priverix.mmc.ui.order.info;

/**
 * One row of the unpaid-order list.
 */
public class PayInfo extends OrderRowInfo {
}
