/*
 * Hosts the game as a web page inside a WebView and connects it to device services: device
 * registration and login, push ids, in-app billing, Google sign-in with saved-game snapshots, a
 * bottom tab bar and custom back navigation. onCreate builds the layout, the WebView and the tab
 * list, then requestPermissions leads to initSession, which either registers the device or opens
 * the login page with the stored device id and salt. The page drives native code through the
 * JavascriptBridge registered as "Android", and native code answers by loading javascript: URLs
 * such as androidBridge._iCloudLoaded and androidBridge._iCloudSaved. Cloud load, save and
 * sign-out share the cloudBusy flag so only one runs at a time, and cloudSyncPending decides
 * whether onResume reloads the current page.
 */
package com.renvirex.xmobile.platform1;

import a3.Continuation;
import a3.OnCompleteListener;
import a3.OnFailureListener;
import a3.OnSuccessListener;
import a3.Task;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.core.BillingManager;
import app.core.ConfigStore;
import app.core.DeviceInfo;
import app.core.DrawableIds;
import app.core.FetchTask;
import app.core.ItemList;
import app.core.LayoutIds;
import app.core.MenuItem;
import app.core.ServerConfig;
import app.core.StringIds;
import app.core.ViewIds;

import com.renvirex.xmobile.platform1.logger.NotLoggingTree;
import com.renvirex.xmobile.platform1.logic.SendPaymentInfoToBackend;
import com.renvirex.xmobile.platform1.logic.SendPushId;
import com.renvirex.xmobile.platform1.logic.UpdateDeviceInformation;

import timber.log.Timber;

public class XmobileActivity extends FragmentActivity {

	public WebView webView;

	public BillingManager paymentHelper;

	protected SharedPreferences preferences;

	public ConfigStore config;

	protected XmobileActivity mainActivity;

	public ItemList menuTabs;

	
	/**
	 * Name of the single saved-game slot; openSnapshot opens it and creates it when it does not
	 * exist yet, so load and save always address the same snapshot.
	 */
	private final String saveSlotName = "WarGameSave";
	
	
	/**
	 * When true, onResume reloads the current page with authentication parameters. initSession,
	 * loadCloudSnapshot, saveCloudSnapshot and onSignInFailed set it, while the bridge's
	 * iCloudLoad and iCloudSave clear it before starting their cloud work.
	 */
	public boolean cloudSyncPending = false;
	
	public boolean pageLoadedOnResume = false;
	
	public boolean localAssetsEnabled = false;
	
	/**
	 * Tab numbers start at 1, and 1 is the home tab added first in onCreate. onBackPressed hands
	 * back presses to the system while this is 1.
	 */
	protected int selectedTab = 1;
	/**
	 * How many history entries the next custom back press steps back from the current one.
	 * loadPage and loadLoginPage reset it to 1, and each back navigation adds 2; see onBackPressed
	 * for a trace.
	 */
	protected int backSkipCount = 1;
	
	/**
	 * Set before a snapshot open or a sign-out starts and cleared in that task's completion
	 * listener; while set, new cloud load, save or sign-out requests return without doing
	 * anything.
	 */
	private boolean cloudBusy = false;
	
	/**
	 * Builds the list of the three network permissions not yet granted. With none missing the
	 * session starts at once; otherwise the request goes out with code 33, and
	 * onRequestPermissionsResult calls this method again after a full grant so that it reaches
	 * initSession. These are normal permissions on current Android versions, so the list is
	 * usually empty.
	 */
	private void requestPermissions() {

		ArrayList<String> permissionsNeeded = new ArrayList<String>();

		if(ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(Manifest.permission.INTERNET);
		}

		if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(Manifest.permission.ACCESS_NETWORK_STATE);
		}

		if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(Manifest.permission.ACCESS_WIFI_STATE);
		}

		if (permissionsNeeded.isEmpty()) {			
			initSession();
		} else {
			ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[0]), 33);
		}

	}

	/**
	 * Receives the installation token requested by registerFirebaseToken and sends it to the
	 * lobby's UpdatePushId action as an android_fcm push id. A RuntimeException thrown while
	 * reading the token is logged and no push id is sent; a null token is only logged.
	 */
	private void handleFirebaseToken(Task<InstallationTokenResult> task) {
		try {
			String instanceId = task.m().getToken();

			if (instanceId != null) {
				Timber.d("Firebase id login: Refreshed token: %s", instanceId);
				String actionUrl = ServerConfig.getUrl(ServerConfig.getLobbyUrl() + "?action=UpdatePushId&type=android_fcm&pushId=" + instanceId);
				
				Timber.v("Sending android_fcm push id to backend: " + actionUrl);
				// Clear the "pushIdSent" marker before sending the push id again.
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity);
				// The marker is emptied before SendPushId gets the same preferences, so a stale
				// marker left by an earlier send cannot remain.
				prefs.edit().putString("pushIdSent", "").apply();
				new SendPushId(instanceId, prefs).sendIdToBackend(actionUrl);
			} else {
				Timber.d("Firebase id login: Token not available");
			}
		} catch (RuntimeException e) {
			Timber.d("Error getting refresh token, skipping:" + e.getMessage());
		}
	}

	/**
	 * Starts the interactive games sign-in with the Drive app-folder scope. The result comes back
	 * in onActivityResult under request code 833, which must stay in step with the check there.
	 */
	private void startSignIn() {
		Timber.d("Launch User Sign In");
		
		startActivityForResult(GoogleSignIn.getClient(XmobileActivity.this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestScopes(Drive.SCOPE_APPFOLDER).build()).getSignInIntent(), 833);
	}

	/**
	 * Keeps one billing helper. An existing helper that passes checkNotDisposed is kept and not
	 * reconnected; a new helper, created when none exists or when the check throws
	 * IllegalStateException, is connected with the appPublicKey config value.
	 */
	private void initPayment() {
		if (paymentHelper == null) {
			Timber.d("Creating Paymenthandling.");
			paymentHelper = new BillingManager();
		} else {
			try {
				paymentHelper.checkNotDisposed();
				return;
			} catch (IllegalStateException e) {
				// the existing helper failed the check, so a new one is created
				Timber.d("Creating Paymenthandling.");
				paymentHelper = new BillingManager();
			}
		}

		paymentHelper.startConnection(config.getValue("appPublicKey"), this);
	}

	/**
	 * Shown when any requested permission is refused. Continue runs requestPermissions again,
	 * which can bring the system dialog back; Quit leaves for the home screen, so the session is
	 * never started.
	 */
	private void showPermissionRationale() {
		AlertDialog.Builder permissionRationaleDialogBuilder = new AlertDialog.Builder(this);
		permissionRationaleDialogBuilder.setMessage("All these Permissions are required to use this App. Do you want to continue?").setPositiveButton(StringIds.continueButton, new DialogInterface.OnClickListener() {
			// request permission again if necessary.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				requestPermissions();

			}
		}).setNegativeButton(StringIds.quitButton, new DialogInterface.OnClickListener() {
			// leave the app for the home screen
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Timber.e("Time to Quit!");
				dialog.cancel();
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(startMain);
				startActivity(startMain);
			}
		});

		AlertDialog permissionRationaleDialog = permissionRationaleDialogBuilder.create();
		permissionRationaleDialog.show();
	}

	/**
	 * Tries to sign in without UI using the same options as startSignIn. Depending on the
	 * completed task it either goes straight to loadCloudSnapshot or falls back to the interactive
	 * sign-in.
	 */
	private void silentSignIn() {
		Timber.d("Launch Silent Sign In");
		GoogleSignIn.getClient(XmobileActivity.this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestScopes(Drive.SCOPE_APPFOLDER).build()).silentSignIn().addOnCompleteListener(XmobileActivity.this, new OnCompleteListener<GoogleSignInAccount>() {
			@Override
			public void onComplete(Task<GoogleSignInAccount> task) {
				if (task.q()) {
					loadCloudSnapshot();
				} else {
					startSignIn();
				}
			}
		});
	}

	/**
	 * Signs out of the games account. It shares cloudBusy with load and save, so a sign-out
	 * requested while a snapshot operation runs is dropped rather than queued.
	 */
	private void signOutCloud(){
		if(cloudBusy){
			//Only one action at a time!
			return;
		}
		
		cloudBusy = true;
		
		GoogleSignIn.getClient(XmobileActivity.this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut().addOnCompleteListener(XmobileActivity.this, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				cloudBusy = false;
			}
		});
	}
	
	/**
	 * Writes the bytes into the opened snapshot and commits it with the given description; the
	 * page learns the outcome through androidBridge._iCloudSaved(true) or _iCloudSaved(false). It
	 * returns null when the snapshot or its contents are missing, after already reporting false.
	 */
	private Task<SnapshotMetadata> saveSnapshot(Snapshot snapshot, byte[] data, String description) {
		if(snapshot == null || snapshot.getSnapshotContents() == null) {
			Timber.e("No valid Snapshot for Saving provided.");
			webView.loadUrl("javascript:androidBridge._iCloudSaved(" + false + ")");
			return null;
		}
        // Set the data payload for the snapshot.
        snapshot.getSnapshotContents().writeBytes(data);

        // Create the change operation
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setDescription(description)
                .build();

        // commitAndClose also closes the snapshot, so the Snapshot object must not be written
        // again after this call.
        Task<SnapshotMetadata> commitTask =
                Games.getSnapshotsClient(this, GoogleSignIn.getLastSignedInAccount(mainActivity))
                        .commitAndClose(snapshot, metadataChange)
				        .addOnFailureListener(new OnFailureListener() {
					        @Override
					        public void onFailure(Exception e) {
						        Timber.e("Error while saving Snapshot." + e.getMessage());
						        webView.loadUrl("javascript:androidBridge._iCloudSaved(" + false + ")");
					        }
				        })
				        .addOnSuccessListener(new OnSuccessListener<SnapshotMetadata>() {
					        @Override
					        public void onSuccess(SnapshotMetadata result) {
						        Timber.d("Successfully saved Snapshot.");
						        
						        webView.loadUrl("javascript:androidBridge._iCloudSaved(" + true + ")");
					        }
				        });

        return commitTask;
    }

	/**
	 * Defaults to the unauthenticated form; both overloads leave the URL building to
	 * ServerConfig.buildUrl.
	 */
	public String resolveUrl(String url){
		return resolveUrl(url,false);
	}
	
	public String resolveUrl(String url,boolean authenticated){
		return ServerConfig.buildUrl(url, authenticated);
	}
	
	/**
	 * Sends a purchase to the backend for confirmation. Two purchase values are URL-encoded into
	 * the data and signature parameters of /payment/confirm, and SendPaymentInfoToBackend gets the
	 * resolved /shop URL along with the confirm URL it sends.
	 */
	public void submitPurchase(final Purchase purchase) {

		String baseUrl = getBaseUrl();

		String verifyUrl = baseUrl + "/payment/confirm?type=android&data=" + URLEncoder.encode(purchase.a());

		verifyUrl += "&signature=" + URLEncoder.encode(purchase.d());

		verifyUrl = resolveUrl(verifyUrl);

		SendPaymentInfoToBackend verifyTask = new SendPaymentInfoToBackend(this, resolveUrl(baseUrl + "/shop"));

		verifyTask.sendPaymentStuffToBackend(verifyUrl);
	}

	public void startBackgroundTask() {
		new IntegrityCheckTask(this).execute();
	}

	/**
	 * Returns the installed versionName, or "?" when the package manager cannot find this package.
	 */
	public String getAppVersion() {
		String version_name = "?";
		try {
			String packageName = getPackageName();
			PackageInfo pInfo = getPackageManager().getPackageInfo(packageName, 0);
			version_name = pInfo.versionName;
		} catch(PackageManager.NameNotFoundException e) {
			// keep "?" as version
		}
		return version_name;
	}

	public String getBaseUrl() {
		return ServerConfig.getBaseUrl();
	}

	/**
	 * Extracts the path segment after the base URL, up to the first '?' or '/'. For example, with
	 * the current URL being the base URL followed by "/quest?x=1", the result is "quest". A null
	 * or empty URL, or a URL without a following '?' or '/', gives "home".
	 */
	public String getCurrentPageName() {
		String url = webView.getUrl();

		if(url != null && !url.equals("")) {
			String host = getBaseUrl() + "/(.*?)[\\?/]";

			Pattern pattern = Pattern.compile(host);

			Matcher matcher = pattern.matcher(url);

			if(matcher.find()) {
				return matcher.group(1);
			}
		}


		return "home";

	}

	public String getApiUrl() {
		return ServerConfig.getLobbyUrl();
	}


	/**
	 * Builds the query sent with UpdateDeviceInformation: a type of amazon when the isAmazonApp
	 * config value is "1" and android otherwise, the URL-encoded model, the locale, serial and
	 * Android id credentials only when DeviceInfo returns them, and the app version as v. A result
	 * looks like "type=android&device=...&locale=...&v=1.2".
	 */
	public String buildDeviceInfoQuery() {
		DeviceInfo deviceInfo = new DeviceInfo(this);
		ConfigStore conf = new ConfigStore(this,"xmobile.config","debug.config");

		String query = (conf.getValue("isAmazonApp").equals("1") ? "type=amazon" : "type=android") + "&device=" + URLEncoder.encode(deviceInfo.getModel());

		query += "&locale=" + deviceInfo.getLocale();

		if(deviceInfo.getSerial() != null) {
			query += "&credentials[android_serial]=" + deviceInfo.getSerial();
		}

		if(deviceInfo.getAndroidId() != null) {
			query += "&credentials[android_androidid]=" + deviceInfo.getAndroidId();
		}

		query += "&v=" + getAppVersion();

		return query;

	}

	/**
	 * Sets up the WebView with JavaScript and DOM storage on, popups, extra windows, plugins and
	 * zoom off, and remote debugging only when the app is built debuggable.
	 */
	public void setupWebView() {
		
		webView = findViewById(ViewIds.webView);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setBackgroundResource(DrawableIds.webViewBackground);
		
		GameWebViewClient webviewClient = new GameWebViewClient(this);
		
		webView.setWebViewClient(webviewClient);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(false);
		//disable plugins
		settings.setPluginState(WebSettings.PluginState.OFF);
		settings.setSupportMultipleWindows(false);
		settings.setSupportZoom(false);
		settings.setDomStorageEnabled(true);
		
		//WebView debugging
	    if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) { 
	        WebView.setWebContentsDebuggingEnabled(true);
	    }

		//as of 30: Show Statusbar and NavBar for the WebView
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// From API 30 the system bars are shown explicitly through the insets controller.
			getWindow().getInsetsController().show(WindowInsets.Type.systemBars());
		}

		//Clears the no-limits layout flag when interacting with the WebView
		webView.setOnTouchListener(
			new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// onResume sets FLAG_LAYOUT_NO_LIMITS; the first touch removes it again.
					// Returning false lets the WebView still handle the touch itself.
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
					return false;
				}
			}
		);

	}

	/**
	 * Does nothing until initPayment has created a helper; 10001 is passed to the helper as its
	 * request code.
	 */
	public void launchPurchase(String itemCode) {
		if(paymentHelper != null)
			paymentHelper.launchPurchaseFlow(this, itemCode, 10001);
	}

	// Loads the saved game state from the cloud
	void loadCloudSnapshot() {

		// When no account is signed in, control goes to startSignIn and comes back here via
		// onActivityResult after a successful sign-in.
		if (GoogleSignIn.getLastSignedInAccount(mainActivity) != null) {
			//Check for Drive-Permissions and, if necessary, ask for it
			GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mainActivity);
			Scope[] requiredScopes = new Scope[] { Drive.SCOPE_APPFOLDER};
			
			// A missing Drive app-folder scope is requested with code 551; onActivityResult runs
			// this method again once that request returns RESULT_OK.
			if(!GoogleSignIn.hasPermissions(account, requiredScopes)) {
				
				Timber.d("No Permissions: Drive.SCOPE_APPFOLDER");
				
				GoogleSignIn.requestPermissions(this, 551, GoogleSignIn.getLastSignedInAccount(mainActivity), Drive.SCOPE_APPFOLDER);
				return;
			}
			
			//check for Permissions for Games ("Saved Game") service
			if(!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(mainActivity),Games.SCOPE_GAMES_LITE)){
				Timber.e("Error: no Permission to access Games-Scope, even after login");
				return;
			}
			
			//Permissions for Drive and Games-Service are available. Time to load the cloud game!
			cloudSyncPending = true;
			
			// cloudSyncPending is already set at this point, so a load dropped because another
			// cloud action is running still leads onResume to reload the page.
			if(cloudBusy){
				//Only one action at a time!
				return;
			}
			
			cloudBusy = true;
			
			// openSnapshot returns non-null here because an account was just confirmed above.
			Task<Snapshot> snapshotLoadTask = openSnapshot();
			snapshotLoadTask.addOnCompleteListener(new OnCompleteListener<Snapshot>() {
				            @Override
				            public void onComplete(Task<Snapshot> task) {
					            cloudBusy = false;
					            // The listener clears cloudBusy first so that every outcome,
					            // including a failed read, frees the next cloud action.
					            if (task.l() instanceof IllegalStateException) {
						            Timber.e("Error while reading Snapshot. --> IllegalStateException: %s", task.l().getMessage());
					            } else if (task.q()) {
						            Snapshot snapshot = task.m();

						            if(snapshot == null) {
							            Timber.e("Error while reading Snapshot. --> Null given");
						            } else {

							            try {
								            // The bytes are decoded with the platform default
								            // charset, UTF-8 on Android, matching the getBytes
								            // call in saveCloudSnapshot.
								            String playerState = new String(snapshot.getSnapshotContents().readFully());

								            // JSONObject.quote turns the saved state into a
								            // quoted, escaped string literal so it can be passed
								            // inside the javascript: URL.
								            webView.loadUrl("javascript:androidBridge._iCloudLoaded(" + JSONObject.quote(playerState) + ")");
								            return;
							            } catch (IOException e) {
								            Timber.e("Error while reading the received Snapshot. " + e.getMessage());
							            }
						            }

						            // Reached when the snapshot is null or its contents could not
						            // be read; the page still gets an empty load so it does not
						            // wait for an answer.
						            webView.loadUrl("javascript:androidBridge._iCloudLoaded('')");


					            } else {
						            Timber.e("Error while reading Snapshot. --> Task not completed");
					            }
				            }
			            });
		} else {
			startSignIn(); 
		}
	} 
	 
	/**
	 * Loads a path relative to the base URL; appendParameters selects the authenticated form of
	 * resolveUrl. Resetting backSkipCount makes the next back press start again from the entry
	 * just before this page.
	 */
	public void loadPage(String uri, boolean appendParameters) {
		if(webView != null) {
			Timber.d("loading page started: " + uri + " / " + appendParameters);

			String url = resolveUrl(getBaseUrl() + uri,appendParameters);

			webView.loadUrl(url);

			Timber.d("loading page finished: %s", url);
			
			backSkipCount = 1;
		}
	}

	/**
	 * Opens the shared save slot and turns the open result into just its data snapshot through
	 * continueWith. When no account is signed in it starts the interactive sign-in and returns
	 * null, so callers must have checked for an account first.
	 */
	Task<Snapshot> openSnapshot() {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mainActivity);

		if(account != null && GoogleSignIn.getLastSignedInAccount(mainActivity) != null) {
			// Open the snapshot, creating if necessary
			Task<Snapshot> commitTask = Games.getSnapshotsClient(this, account)
					                            .open(saveSlotName, true, 3)
					                            .addOnFailureListener(new OnFailureListener() {
						                            @Override
						                            public void onFailure(Exception e) {
							                                // This failure handler also runs when the open was
							                                // started for a save, so the page can receive an
							                                // empty load result in that case too.
							                                Timber.e("Error while opening Snapshot." + e.getMessage());
							                                webView.loadUrl("javascript:androidBridge._iCloudLoaded('')");
						                            }
					                            }).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Snapshot>() {
						                            @Override
						                            public Snapshot then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
							                            // When the open produced no data snapshot this
							                            // returns null, which both callers handle: loading
							                            // reports an empty state, saving reports false.
							                            SnapshotsClient.DataOrConflict<Snapshot> resultData = task.m();
							                            return resultData.getData();
						                            }
					                            });
			return commitTask;
		} else {
			startSignIn();
		}

		return null;
	}

	/**
	 * Same as loadPage but against the lobby URL with authentication parameters always added, and
	 * it starts IntegrityCheckTask before the page loads.
	 */
	public void loadLoginPage(String uri) {
		if(webView != null) {
			startBackgroundTask();

			Timber.d("loading LOGIN page started: " + uri + " / " + true);

			String url = resolveUrl(getApiUrl() + uri, true);

			webView.loadUrl(url);

			Timber.d("loading LOGIN page finished: %s", url);
			
			backSkipCount = 1;
		}
	}

	/**
	 * Tells the page the load ended empty, and sets cloudSyncPending so the next onResume reloads
	 * the current page.
	 */
	public void onSignInFailed() {
		Timber.d("Google: Sign-in failed.");

		webView.loadUrl("javascript:androidBridge._iCloudLoaded('')");

		cloudSyncPending = true;
	}

	public void onSignInSucceeded() {  
		Timber.d("Google: Sign-in successful!");

		loadCloudSnapshot();
	}

	/**
	 * Firebase is initialized here, before the installation token request that depends on it; the
	 * forced refresh always asks for a new token, which handleFirebaseToken then sends.
	 */
	protected void registerFirebaseToken() {

		FirebaseApp.initializeApp(this);

		// Request a fresh installation token
		FirebaseInstallations.getInstance().getToken(true).addOnCompleteListener((i) -> {
			handleFirebaseToken(i);
		});

	}

	public void registerDevice() {
		new RegisterTask(this).execute();
	}

	/**
	 * Saves the page's state string into the save slot. It checks for a signed-in account and both
	 * scopes, then opens the snapshot and hands it to saveSnapshot; unlike loading, a missing
	 * Drive scope is only logged here and not requested.
	 */
	void saveCloudSnapshot(String playerState) {
		Timber.d("Google: save to cloud: " + playerState);

		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mainActivity);
		if(account != null) {
			//Check for Drive-Permissions. For SaveGame, this should already have been granted
			if(!GoogleSignIn.hasPermissions(account, Drive.SCOPE_APPFOLDER)) {
				Timber.e("Error: no Permission for SCOPE_APPFOLDER. This should have been fixed in loadcloud. Maybe Permission wasn't granted?");
				return;
			}

			//check for Permissions for Games ("Saved Game") service
			if(!GoogleSignIn.hasPermissions(account,Games.SCOPE_GAMES_LITE)){
				Timber.e("Error: no Permission to access Games-Scope for Saving, even after login");
				return;
			}
			
			//Drive/Games Permissions are granted. Time for saving!
			cloudSyncPending = true;
			
			// cloudSyncPending is set before this check, so a save dropped because of a running
			// cloud action still leads to a page reload on resume.
			if(cloudBusy){
				//Only one action at a time!
				return;
			}
			
			cloudBusy = true;
			
			Task<Snapshot> snapshotLoadTask = openSnapshot();
			snapshotLoadTask.addOnCompleteListener(new OnCompleteListener<Snapshot>() {
				            @Override
				            public void onComplete(Task<Snapshot> task) {
					            // cloudBusy is cleared before saveSnapshot runs, so the commit
					            // itself is not covered by the flag.
					            Snapshot snapshot = task.q() ? task.m() : null;
					            cloudBusy = false;
					            
					            if(snapshot == null) {
						            Timber.e("Error while reading Snapshot for Saving. --> Null given");
						            webView.loadUrl("javascript:androidBridge._iCloudSaved(" + false + ")");
					            }else{
						            
						            // getBytes uses the platform default charset, which is UTF-8
						            // on Android and matches how loadCloudSnapshot decodes the
						            // bytes.
						            byte[] data = playerState.getBytes(); 
						            
						            saveSnapshot(snapshot, data, "War Game");
					            }
				            }
			            });
		} else {
			startSignIn();
		}
	}

	/**
	 * The tapped view's tag holds the tab number as a string; a tag that is not a number makes
	 * Integer.valueOf throw. A disabled tab neither changes selectedTab nor loads a page, but the
	 * menu is redrawn in every case.
	 */
	public void selectMenuItem(View v) {

		int tabNumber = Integer.valueOf((String)v.getTag());
		MenuItem item = menuTabs.get(tabNumber);

		if(!item.isDisabled()) {
			selectedTab = tabNumber;			
			loadPage(menuTabs.get(tabNumber).getUrlPattern(), false);
		}
		
		refreshMenu();
	}

	public void setSelectedTab(int selectedTab) {		
		this.selectedTab = selectedTab;
	}

	/**
	 * Replaces this activity with the connection error screen; finish() removes it from the back
	 * stack.
	 */
	public void showConnectionError() {
		Intent disconnect = new Intent(this, XmobileConnectionErrorActivity.class);
		startActivity(disconnect);
		
		finish();
	}

	/**
	 * Starts the session from stored credentials. An empty deviceId or accessSalt leads to
	 * registerDevice; otherwise both go into ServerConfig, the login page loads, and the push id
	 * and device information are sent. Billing setup and selecting tab 1 happen in both cases.
	 */
	public void initSession() {
		cloudSyncPending = true;
		
		String deviceId = preferences.getString("deviceId","");
		String accessSalt = preferences.getString("accessSalt","");
		
		if(deviceId.equals("") || accessSalt.equals("")){
			Timber.d("No installId and Salt... going to register new account!");
			registerDevice();
		} else {
			Timber.d("We have installId and Salt... logging in!");
			ServerConfig.setDeviceId(deviceId);
			ServerConfig.setAccessSalt(accessSalt);
			
			loadLoginPage("/home");
			cloudSyncPending = false;
			
			registerFirebaseToken();
			updateDeviceInformation(preferences);
		}		
		
		initPayment();
		setSelectedTab(1);
		// cloudSyncPending ends true on both paths, so the false set in the login branch does not
		// last past this method.
		cloudSyncPending = true;
	}

	/**
	 * The query goes to the lobby's UpdateDeviceInformation action, and UpdateDeviceInformation
	 * gets the same query with the activity's own preferences.
	 */
	public void updateDeviceInformation(SharedPreferences preferences) {
		String query = buildDeviceInfoQuery();

		UpdateDeviceInformation callback = new UpdateDeviceInformation(query, this.preferences);

		String url = resolveUrl(getApiUrl() + "?action=UpdateDeviceInformation&" + query);

		Timber.d("update Device information url: %s", url);

		callback.processUpdate(url);
	}

	/**
	 * Redraws the bottom tab bar from menuTabs. A hidden menu removes the content's bottom margin;
	 * a visible one reserves the bar's height and sets each tab's background, icon, label color
	 * and badge.
	 */
	public void refreshMenu() {
		View menuView = findViewById(ViewIds.menuBar);
		View menuSep = findViewById(ViewIds.contentLayout);
		
		if(menuTabs.isVisible() == false) {
			menuView.setVisibility(View.GONE);
			
			android.view.ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(menuSep.getLayoutParams());
			params.setMargins(0, 0, 0, 0); //substitute parameters for left, top, right, bottom
			menuSep.setLayoutParams(new RelativeLayout.LayoutParams(params));
		} else {
			
			menuView.setVisibility(View.VISIBLE);
			
			android.view.ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(menuSep.getLayoutParams());
			final float scale = getResources().getDisplayMetrics().density;
			// Converts 50 dp to pixels with rounding; with a density of 2.0, 50 * 2.0 + 0.5 =
			// 100.5 is truncated to 100 px, and with 1.5 it gives 75 px.
			int heightTab = (int)(50 * scale + 0.5f);
			
			params.setMargins(0, 0, 0, heightTab); //substitute parameters for left, top, right, bottom
			menuSep.setLayoutParams(new RelativeLayout.LayoutParams(params));

			// Tabs are addressed from 1 up to size, the same numbering as selectedTab and the tags
			// read by selectMenuItem.
			for(int tabRank = 1; tabRank <= menuTabs.size(); tabRank++) {
				MenuItem item = menuTabs.get(tabRank);

				LinearLayout tabLayout = findViewById(item.getTabId());
				ImageView tabImage = findViewById(item.getIconId());
				// The label is taken as the tab layout's second child, so each tab layout must
				// keep its TextView at index 1.
				TextView tabLabel = (TextView)(tabLayout.getChildAt(1));
				TextView tabBadge = findViewById(item.getBadgeId());

				if(selectedTab == tabRank) {
					tabLayout.setBackgroundResource(DrawableIds.selectedTabBackground); // selected bg
					tabImage.setImageDrawable(getResources().getDrawable(item.getSelectedIcon()));
					tabLabel.setTextColor(Color.LTGRAY);
				} else {
					// Only disabled tabs that got a highlight icon in onCreate, fight and
					// enhancement, show that icon with a darker label.
					if(item.isDisabled() && item.hasHighlightIcon()) {
						tabLayout.setBackgroundResource(0);
						tabImage.setImageDrawable(getResources().getDrawable(item.getHighlightIcon()));
						tabLabel.setTextColor(Color.DKGRAY);
					} else {
						tabLayout.setBackgroundResource(0);
						tabImage.setImageDrawable(getResources().getDrawable(item.getNormalIcon()));
						tabLabel.setTextColor(Color.LTGRAY);
					}
				}

				// A count of zero or less hides the badge; a positive count is shown as plain
				// text.
				if(item.getCount() > 0) {
					tabBadge.setVisibility(View.VISIBLE);
					tabBadge.setText(String.valueOf(item.getCount()));
				} else {
					tabBadge.setVisibility(View.GONE);
				}

				tabLayout.invalidate();
			}

		}

	}

	/**
	 * Hands the reward code to the page's viral.reward function by loading a javascript: URL.
	 */
	public void sendViralReward(String code) {
		Timber.d("javascript:viral.reward('" + code + "')");
		webView.loadUrl("javascript:viral.reward('" + code + "')");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Timber.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Request code 833 is the sign-in started by startSignIn. A successful result goes on to
		// loading the snapshot; a result with a resolution starts it and returns, otherwise the
		// status is logged and onSignInFailed tells the page.
		if(requestCode == 833) { // sign-in flow
			Timber.d("RC_SIGN_IN!");
			GoogleSignInResult signin = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			
			if(signin != null && signin.isSuccess()) {
				Timber.d("Google Play Games Login succeeded!");
				onSignInSucceeded();
			} else if (signin != null){
				// first option: try to resolve problem
				if(signin.getStatus().hasResolution()) {					
					try {
						Timber.d("trying Resolution");
						// Attempt to resolve the error.
						signin.getStatus().startResolutionForResult(this, signin.getStatus().getStatusCode());
						// Returning here skips onSignInFailed, so the page only hears about the
						// failure if the resolution attempt throws.
						return;
					} catch(Exception e) {
						Timber.d("Could not find resolution for getStatus " + signin.getStatus().getStatusCode() + "! Error: " + e.getMessage());
					}
				}
				String message = signin.getStatus().getStatusMessage();
					
				Timber.d("Google Error " + message + ", " + signin.getStatus().getStatusCode() + ", " + signin.getStatus().hasResolution());
					
				message = GoogleSignInStatusCodes.getStatusCodeString(signin.getStatus().getStatusCode());
				Timber.d("Google Error " + message);
				onSignInFailed();
			}else {
				Timber.e("Google Play Games Login returned null!");
			}

		} else if(requestCode == 551) {
			// result of the Drive scope permission request
			if(resultCode ==  RESULT_OK){
				// Request code 551 is the Drive scope request from loadCloudSnapshot; only
				// RESULT_OK retries the load, and any other result leaves the page waiting without
				// a load result.
				loadCloudSnapshot();
			}
		}
	}


	@Override
	public void  onBackPressed(){
		
		// Don't allow back-stack if on home-tab
		if(selectedTab == 1){
			// The home tab uses normal system back handling, which usually closes the activity;
			// other tabs go through the custom history walk below.
			super.onBackPressed();
			return;
		}
		
		if(webView.canGoBack()){
			
			WebBackForwardList hist = webView.copyBackForwardList();
			
			if (hist.getCurrentIndex() > 0) {
				// Steps back backSkipCount entries because each custom back press itself adds a
				// history entry. Example: history A, B, C at index 2 with a count of 1 loads B
				// again, so history becomes A, B, C, B at index 3 and the count becomes 3; the
				// next press goes to index 0, which is A.
				int rolledBack = hist.getCurrentIndex()-backSkipCount;
				WebHistoryItem entry = null;
				
				String backPage = null;
				
				// go back by backSkipCount entries, which grows with each back navigation
				if (rolledBack >= 0 && rolledBack < hist.getSize()){					
					entry = hist.getItemAtIndex(rolledBack);
					if(entry != null){
						backPage = entry.getUrl();
					}
				}

				if(backPage == null || backPage.isEmpty()){
					backPage = hist.getItemAtIndex(hist.getCurrentIndex() - 1).getUrl();
				}
				
				if(backPage != null  && !backPage.isEmpty()) {
					// The isBackButton=1 marker is added only once, with '&' or '?' depending on
					// whether the URL already has a query.
					if(!backPage.contains("isBackButton")){
						backPage = backPage + (backPage.contains("?") ? "&" : "?") + "isBackButton=1";
					}
					webView.loadUrl(backPage);
					Timber.d(backPage);

					backSkipCount += 2;
				}
			}
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Planted first so that all later Timber calls in this activity go through this tree.
		Timber.plant(new NotLoggingTree());
		
		config = new ConfigStore(this, "xmobile.config","debug.config");
		
		mainActivity = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		//pick the layout by the device language
		Configuration conf = getResources().getConfiguration();
		// Arabic ("ar") gets the right-to-left layout; all other languages get the standard one,
		// both sized to the full display in pixels.
		String currentLang = conf.locale.getLanguage();
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		View loadingView = null; 
		ViewGroup.LayoutParams params = null;
		
		if(currentLang.equals("ar")){
			loadingView = getLayoutInflater().inflate(LayoutIds.mainRtl, null);
			params = new ViewGroup.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels);
		}else{
			loadingView = getLayoutInflater().inflate(LayoutIds.main, null);
			params = new ViewGroup.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels);
		}		
		
		setContentView(loadingView,params);
		
		setupWebView();			

		// JavascriptBridge methods are exposed to page scripts under the name "Android".
		// setupWebView must run first because it assigns webView.
		webView.addJavascriptInterface(new JavascriptBridge(), "Android");
		
		webView.setWebChromeClient(new WebChromeClient(){
		});
		
		// Tabs are added in this order and addressed from 1, so 3 is fight, 4 is enhancement and 5
		// is more, which onKeyDown and updateMenu rely on.
		menuTabs = new ItemList();
		menuTabs.add(new MenuItem("/home", StringIds.homeTitle, ViewIds.homeTab, ViewIds.homeIcon, DrawableIds.homeSelected, DrawableIds.homeNormal, ViewIds.homeBadge));
		menuTabs.add(new MenuItem("/quest", StringIds.questTitle, ViewIds.questTab, ViewIds.questIcon, DrawableIds.questSelected, DrawableIds.questNormal, ViewIds.questBadge));
		menuTabs.add(new MenuItem("/fight", StringIds.fightTitle, ViewIds.fightTab, ViewIds.fightIcon, DrawableIds.fightSelected, DrawableIds.fightNormal, ViewIds.fightBadge));
		menuTabs.add(new MenuItem("/enhancement", StringIds.enhancementTitle, ViewIds.enhancementTab, ViewIds.enhancementIcon, DrawableIds.enhancementSelected, DrawableIds.enhancementNormal, ViewIds.enhancementBadge));
		menuTabs.add(new MenuItem("/more", StringIds.moreTitle, ViewIds.moreTab, ViewIds.moreIcon, DrawableIds.moreSelected, DrawableIds.moreNormal, ViewIds.moreBadge));

		menuTabs.get(3).setHighlightIcon(DrawableIds.fightHighlight); // extra icon for fight
		menuTabs.get(4).setHighlightIcon(DrawableIds.enhancementHighlight); // extra icon for enhancement


		// The tab bar stays hidden until the page turns it on with m=1 through updateMenu.
		menuTabs.setVisible(false);
		
		localAssetsEnabled = preferences.getBoolean("localAssetsEnabled",false);
		
		// Session start waits on the permission check, which calls initSession directly or after
		// the user grants the request.
		requestPermissions();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Timber.d("Destroying helper.");
		
		if(paymentHelper !=  null){
			paymentHelper = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key opens the "more" tab unless the isTestApp config value is "true";
		// the key event is passed to the superclass either way.
		if(keyCode == KeyEvent.KEYCODE_MENU ) {
			ConfigStore conf = new ConfigStore(this, "xmobile.config","debug.config");
			
			if(conf.getValue("isTestApp").equals("true")) {
				return super.onKeyDown(keyCode, event);
			}

			loadPage(menuTabs.get(5).getUrlPattern(),false);
		}


		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Requests /player/logout on every pause while ServerConfig holds a device id and salt.
		if(ServerConfig.getDeviceId() != null && ServerConfig.getAccessSalt() != null){
			String url = resolveUrl(getBaseUrl() + "/player/logout");
			new FetchTask().execute(url);
		}
		
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only results for request code 33 are handled, and an empty result array does nothing, so
		// initSession is not reached from here in that case. One refusal shows the rationale
		// dialog; a full grant runs requestPermissions again, which now finds nothing missing and
		// starts the session.
		if(requestCode == 33 && grantResults.length>0){
			for(int i=0;i<=permissions.length-1;i++){
				if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
					// we must make sure that no essential permissions are refused.
					showPermissionRationale();
					return ;
				}
			}
			// all requested permissions were granted: check again and continue.
			requestPermissions();
		}
	}

	@Override
	protected void onResume() {
		// Set before super.onResume so the window is laid out without limits; the WebView touch
		// listener removes the flag again.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		super.onResume();

		initPayment();
				
		try {			
			// Any exception while reloading the remembered page is treated as a connection problem
			// and replaces this screen with the error activity.
			if(cloudSyncPending) {
				Timber.d("Resuming... gonna load last remembered page: %s", getCurrentPageName());
				pageLoadedOnResume = true;
		
				loadPage("/" + getCurrentPageName(), true);
			}
		} catch(Exception e) {
			showConnectionError();
		}
		
		NotificationManager nm =	(NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			
		if(nm  != null){
			// Every notification of this app is cleared whenever the activity comes to the
			// foreground.
			nm.cancelAll();
		}
		
		
		if(paymentHelper == null){
			initPayment();
		}else{
			paymentHelper.billingClient.e("inapp", paymentHelper);
		}
		

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public class JavascriptBridge {
		@JavascriptInterface
		public void useLocalAssets(boolean newLocalAssetsEnabled){
			localAssetsEnabled = newLocalAssetsEnabled;
			// commit() writes the preference synchronously, so the choice is stored before the
			// call returns to the page.
			preferences.edit().putBoolean("localAssetsEnabled", localAssetsEnabled).commit();
		}
		
		@JavascriptInterface
		public void registerNewAccount() {

			Timber.i("Registering New Account!");
			
			// Empties the stored and in-memory device id and salt, so the permission check that
			// follows leads initSession into the registerDevice path.
			preferences.edit().putString("deviceId", "").commit();
			ServerConfig.setDeviceId("");
			preferences.edit().putString("accessSalt", "").commit();
			ServerConfig.setAccessSalt("");

			requestPermissions();
		}

		/**
		 * Clears cloudSyncPending before saving; saveCloudSnapshot sets it again once the account
		 * and scopes are confirmed.
		 */
		@JavascriptInterface
		public void iCloudSave(String playerState) {
			cloudSyncPending = false;
			saveCloudSnapshot(playerState);
		}

		@JavascriptInterface
		public boolean iCloudIsActive() {
			Timber.d("iCloudIsActive called");
			// True whenever an account is signed in, whatever scopes it has.
			return GoogleSignIn.getLastSignedInAccount(mainActivity) != null;
		}

		@JavascriptInterface
		public boolean facebookId() {
			// Reports only whether an access_token preference is stored, not its value.
			return preferences.getString("access_token", null) != null;
		}

		/**
		 * Starts the load path: silent sign-in, then loadCloudSnapshot, with the result delivered
		 * to androidBridge._iCloudLoaded.
		 */
		@JavascriptInterface
		public void iCloudLoad() {
			cloudSyncPending = false;
			silentSignIn();
		}

		@JavascriptInterface
		public void throwAwaySessionCookies() {
			Timber.d("throwAwaySessionCookies");
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					CookieManager cook = CookieManager.getInstance();

					// Before Lollipop the synchronous removeAllCookie is used; from Lollipop on,
					// removal runs asynchronously and only logs its result, so the reload below
					// can start before removal finishes.
					if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP){
						cook.removeAllCookies(new ValueCallback<Boolean>() {
							@Override
							public void onReceiveValue(Boolean value) {
								Timber.d("Cookie removed: %s",value);
							}
						});
					}else{
						cook.removeAllCookie();
					}

					loadPage("/" + getCurrentPageName(), true);
				}
			});
		}

		@JavascriptInterface
		public void changeBaseUrl(String baseUrl) {
			Timber.d("changeBaseUrl: %s ", baseUrl);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Sets the new base URL before reloading, so getCurrentPageName and loadPage
					// both use it.
					ServerConfig.setBaseUrl(baseUrl);
					loadPage("/" + getCurrentPageName(), true);
				}
			});
		}

		@JavascriptInterface
		public void overwriteConfigValue(String key, String value) {
			Timber.d("overwriteConfigValue: key: " + key + " value: " + value);
			// Writes the pair through a new ConfigStore on the same two config files; the
			// activity's own config field was created earlier and is not touched here.
			new ConfigStore(mainActivity, "xmobile.config","debug.config").putValue(key, value);
			
		}

		@JavascriptInterface
		public void forceSignOut() {
			signOutCloud();
		}

		@JavascriptInterface
		public void sendSms(String encodedBody, String rewardCode) {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.setData(Uri.parse("sms:"));
			// The body arrives Base64-encoded; android.util.Base64 throws IllegalArgumentException
			// on bad input, which then stops the method before any reward is sent.
			sendIntent.putExtra("sms_body", new String(Base64.decode(encodedBody, Base64.DEFAULT)));

			startActivity(sendIntent);

			// The reward goes to the page as soon as the SMS app is launched, whether or not a
			// message is actually sent.
			sendViralReward(rewardCode);
		}

		@JavascriptInterface
		public void sendEmail(String encodedSubject, String encodedBody, String rewardCode) {
			Intent Email = new Intent(Intent.ACTION_SEND);
			Email.putExtra(Intent.EXTRA_TEXT, new String(Base64.decode(encodedBody, Base64.DEFAULT)));
			Email.putExtra(Intent.EXTRA_SUBJECT,new String(Base64.decode(encodedSubject, Base64.DEFAULT)));
			// The message/rfc822 type limits the chooser to apps that handle email; the reward is
			// again sent right after launching it.
			Email.setType("message/rfc822");
			startActivity(Intent.createChooser(Email, "Choose Email Client"));

			sendViralReward(rewardCode);
		}

		
		/**
		 * Reads menu state from flags inside the URL string: m=0 or m=1 hides or shows the bar,
		 * mN=0 or mN=1 disables or enables tab N, badgeN= sets a count, and nav= selects a tab.
		 * Flags that are absent leave the current state unchanged.
		 */
		@JavascriptInterface
		public void updateMenu(String url) {
			if(url.contains("m=0")) {
				menuTabs.setVisible(false);
			} else if(url.contains("m=1")) {
				menuTabs.setVisible(true);
			}

			for(int i = 1; i <= menuTabs.size(); i++) {
				if(url.contains("m" + i + "=0")) {
					menuTabs.get(i).setDisabled(true);
				} else if(url.contains("m" + i + "=1")) {
					menuTabs.get(i).setDisabled(false);
				}
			}

			for(int i = 1; i <= menuTabs.size(); i++) {
				if(url.contains("badge" + i + "=")) {
					int pos = url.indexOf("badge" + i + "=");
					// The fixed offset 7 is the length of "badge" plus one digit and '=', so only
					// tabs 1 to 9 parse correctly; the digits up to the first non-digit are taken.
					// For "badge2=14&x", the substring is "14&x" and the count becomes 14, while
					// an empty value makes Integer.valueOf throw.
					String badge = url.substring(pos + 7).split("\\D")[0];

					menuTabs.get(i).setCount(Integer.valueOf(badge));
				}
			}

			if(url.contains("nav=")) {
				int pos = url.indexOf("nav=");
				// Only the single character after "nav=" is read, so "nav=3" selects tab 3;
				// refreshMenu is not called here, so the new selection shows only on the next
				// redraw.
				String newSelectedTab = url.substring(pos + 4, pos + 5);

				selectedTab = Integer.valueOf(newSelectedTab);
			}

		}
	}

}
