/*
 * Extends the platform WebView client so that page start and finish drive the screen's progress
 * indicator. Links in the app scheme become calls on the abstract actions. A subclass implements
 * every action; shouldOverrideUrlLoading splits each such link into an action name and one string
 * argument and dispatches by name.
 */
package com.priverix.mmc.base;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView client that shows progress while a page loads and hands the page's app links,
 * app://Action/argument, to the screen's actions.
 */
public abstract class BaseWebViewClient extends WebViewClient {

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Progress is shown before onStarted, so the subclass finds it already up.
		showProgress();
		onStarted(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		dismissProgress();
		// Runs after every finished page, so whatever AddInteractive sets on the view is set again
		// for each new page.
		AddInteractive(view);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!url.startsWith("app://")) {
			// Ordinary links return false and the WebView loads them itself.
			return false;
		}
		String action = url.substring(6);
		String arg = "";
		int slash = action.indexOf('/');
		if (slash >= 0) {
			arg = action.substring(slash + 1);
			action = action.substring(0, slash);
		}
		// Names match case-sensitively; goCart would fall to default.
		switch (action) {
		case "Registration": Registration(arg); break;
		case "Recharge": Recharge(arg); break;
		case "OpenNew": OpenNew(arg); break;
		case "NewOrder": NewOrder(arg); break;
		case "LoadUrl": LoadUrl(arg); break;
		case "GoShop": GoShop(arg); break;
		case "GoDetails": GoDetails(arg); break;
		case "GoCart": GoCart(); break;
		case "GetAlert": GetAlert(arg); break;
		case "Finish": Finish(); break;
		case "Binding": Binding(arg); break;
		case "AddToCart": AddToCart(arg); break;
		case "StartAnimation": StartAnimation(); break;
		// An unknown action returns false, so the WebView tries to load the app link itself; true
		// tells it the app has handled the link.
		default: return false;
		}
		return true;
	}

	public abstract void showProgress();

	public abstract void onStarted(WebView view, String url);

	public abstract void dismissProgress();

	public abstract void Registration(String string);

	public abstract void Recharge(String string);

	public abstract void OpenNew(String url);

	public abstract void NewOrder(String orderString);

	public abstract void LoadUrl(String url);

	public abstract void GoShop(String id);

	public abstract void GoDetails(String id);

	public abstract void GoCart();

	public abstract void GetAlert(String string);

	public abstract void Finish();

	public abstract void Binding(String string);

	public abstract void AddToCart(String idString);

	public abstract void AddInteractive(WebView view);

	public abstract void StartAnimation();
}
