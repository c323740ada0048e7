package com.priverix.mmc.ui.order.info;

/**
 * One goods item of a shipped order, or one express tracking step; the fields of ReturnGoodsItemClickInfo.
 */
public class ReceiveItemClickInfo extends ReturnGoodsItemClickInfo {
}
