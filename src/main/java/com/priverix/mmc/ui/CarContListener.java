package com.priverix.mmc.ui;

/**
 * Callback told the new cart item count when that count changes.
 */
public interface CarContListener {
	// 购物车数量改变
	public void onchange(int num);
}
