package com.priverix.mmc.ui.order.info;

/**
 * One goods item of a received order, or one express tracking step; the fields of ReturnGoodsItemClickInfo.
 */
public class ComfirmItemClickInfo extends ReturnGoodsItemClickInfo {
}
