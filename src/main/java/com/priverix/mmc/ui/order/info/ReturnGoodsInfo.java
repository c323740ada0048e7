package com.priverix.mmc.ui.order.info;

/**
 * One row of the return-order list.
 */
public class ReturnGoodsInfo extends OrderRowInfo {
}
