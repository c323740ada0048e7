/*
 * Declares the callback through which AddressPresenter hands back lists or errors.
 */
package com.priverix.mmc.ui.address;

import java.util.List;

public class AddressInterface {
	/** onSuccess or onFailure, then onComplete. */
	public interface AddressRequest<T> {
		void onSuccess(int code, List<T> list);

		void onFailure(int code, String msg);

		void onComplete();
	}
}
