/*
 * Handles the WebView's navigation and page lifecycle for the activity. Store links and external
 * links open outside the app, purchase links start the billing flow, and other URLs load in the
 * view, with login parameters added when the host matches a configured server. Page start
 * schedules a delayed loading-indicator task. Page finish cancels that task, marks the current
 * menu item and, on the shop page, injects prices fetched from the billing service.
 */
package com.renvirex.xmobile.platform1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class XmobileWebViewClient extends WebViewClient
{
	private XmobileActivity context;
	private ProgressBar progressBar;
	private AsyncTask<Integer, Void, Void> loadingIndicatorTask;
	/**
	 * Stops onPageStarted from launching a second indicator task while one is already running.
	 */
	private boolean loadingIndicatorTaskRunning = false;

	public XmobileWebViewClient(XmobileActivity context)
	{
		this.context = context;
		progressBar = (ProgressBar)context.findViewById(R.id.loadingProgress);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
	{
		if(ServerConnection.authNeeded())
		{
			handler.proceed(ServerConnection.getAuthUser(), ServerConnection.getAuthPass());
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		if(url != null)
		{
			if(url.startsWith("market://"))
			{
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}

			if(url.startsWith("external://"))
			{
				String newUrl = "https://redirector.example?url=" + url.split("://")[1];
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl)));
				return true;
			}

			if(url.contains("payment/buyItem"))
			{
				String[] params = url.split("\\?");
				// The item id is taken as the value of the first query parameter, so
				// ".../payment/buyItem?id=42" gives "42".
				String itemId = params[1].split("=")[1];
				Timber.i("Purchase item: " + itemId);
				context.launchPurchaseFlow(itemId);
				return true;
			}
			else if(url.contains("payment/buyOffer"))
			{
				return true;
			}

			if(!url.contains("isBackButton"))
				context.backButtonCounter = 1;

			if(isServerUrl(url))
				view.loadUrl(context.addLoginParamatersToUrl(url));
			else
				view.loadUrl(url);
		}
		// Returning true means the WebView never loads a URL by itself; every load goes through
		// the calls above.
		return true;

	}

	private static boolean isServerUrl(String url)
	{
		// Matching by host means links to the configured servers get login parameters whether they
		// use http or https. Other hosts are loaded without the install id or token.
		String host = Uri.parse(url).getHost();
		return host != null && (host.equalsIgnoreCase(hostOf(ServerConnection.getBaseUrl())) || host.equalsIgnoreCase(hostOf(ServerConnection.getHttpsUrl())));
	}

	private static String hostOf(String serverUrl)
	{
		return serverUrl == null ? null : Uri.parse(serverUrl).getHost();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		super.onReceivedError(view, errorCode, description, failingUrl);
		view.clearView();
		context.showNotConnectedDialog();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);

		if(!loadingIndicatorTaskRunning && !context.showLoadingIndicatorWithoutDelayOnNextRequest)
		{
			// The normal delay is 500 ms, so a fast load never shows the bar. When the activity
			// requests it, the delay is 0 and the flag is reset, so only the next request is
			// affected.
			loadingIndicatorTask = new AsyncDisplayProgressDialogAfterGivenDuration(progressBar).execute(500);
			loadingIndicatorTaskRunning = true;
		}
		else if(!loadingIndicatorTaskRunning && context.showLoadingIndicatorWithoutDelayOnNextRequest)
		{
			loadingIndicatorTask = new AsyncDisplayProgressDialogAfterGivenDuration(progressBar).execute(0);
			loadingIndicatorTaskRunning = true;
			context.showLoadingIndicatorWithoutDelayOnNextRequest = false;
		}
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		// This is cleared first so the next onPageStarted can start a new task. cancel(true) ends
		// the polling loop, and onCancelled then hides the bar.
		loadingIndicatorTaskRunning = false;
		super.onPageFinished(view, url);

		if(loadingIndicatorTask != null)
			loadingIndicatorTask.cancel(true);

		if(url != null)
		{
			// Menu indices run from 1 to getSize(). The last index is the default when nothing
			// matches, and a later match overrides an earlier one.
			context.setSelectedMenuItemIndex(context.menu.getSize());

			for(int i = 1; i <= context.menu.getSize(); i++)
			{
				if(url.contains(context.menu.getItemAtIndex(i).getUrl()))
				{
					context.setSelectedMenuItemIndex(i);
				}
			}
			context.updateNavigationMenu();

			if(url.contains("/shop") && context.inAppHelper.mService != null)
			{
				ArrayList<String> skuList = new ArrayList<String>();
				skuList.add("com.evilgrog.mobilesteampunk.60premium");
				skuList.add("com.evilgrog.mobilesteampunk.140premium");
				skuList.add("com.evilgrog.mobilesteampunk.300premium");
				skuList.add("com.evilgrog.mobilesteampunk.800premium");
				skuList.add("com.evilgrog.mobilesteampunk.1700premium");
				skuList.add("com.evilgrog.mobilesteampunk.60premium_discounted_25");
				skuList.add("com.evilgrog.mobilesteampunk.140premium_discounted_25");
				skuList.add("com.evilgrog.mobilesteampunk.300premium_discounted_25");
				skuList.add("com.evilgrog.mobilesteampunk.800premium_discounted_25");
				skuList.add("com.evilgrog.mobilesteampunk.1700premium_discounted_25");

				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				try
				{

					// Each returned JSON entry's productId and price become a script line that
					// sets the text of the element with id "price-<productId>".
					Bundle skuDetails = context.inAppHelper.mService.getSkuDetails(3, context.getPackageName(), "inapp", querySkus);

					String jsSetPrices = "var node = '';";

					if(skuDetails != null)
					{
						ArrayList<String> response = skuDetails.getStringArrayList("DETAILS_LIST");
						if(response != null)
						{
							for(String s : response)
							{
								JSONObject object = new JSONObject(s);
								String productId = object.getString("productId");
								String priceAsString = object.getString("price");

								jsSetPrices = jsSetPrices +
									"node = document.getElementById('price-" + productId + "');" +
									" if(node != null && node != '') {" +
									" node.textContent = '" + priceAsString + "';" +
									"};";
							}
						}
					}
					// The script runs even when no details came back. A JSON parse error skips the
					// injection entirely.
					view.loadUrl("javascript:(function() {" + jsSetPrices + "})()");

				}
				catch(RemoteException e)
				{
					e.printStackTrace();
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
