package com.priverix.mmc.ui.order.info;

/**
 * One row of the list of shipped orders awaiting receipt.
 */
public class ReceiveInfo extends OrderRowInfo {
}
