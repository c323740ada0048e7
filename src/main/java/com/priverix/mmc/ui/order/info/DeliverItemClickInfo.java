package com.priverix.mmc.ui.order.info;

/**
 * One goods item of a paid, unshipped order, or one express tracking step; the fields of ReturnGoodsItemClickInfo.
 */
public class DeliverItemClickInfo extends ReturnGoodsItemClickInfo {
}
