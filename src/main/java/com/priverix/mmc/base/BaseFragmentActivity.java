package com.priverix.mmc.base;

/**
 * The base of the screens that hold fragments; its loading dialog is closed by the fragments.
 */
public class BaseFragmentActivity extends BaseActivity {
}
