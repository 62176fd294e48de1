/*
 * Keeps process-wide connection state in static fields: server URLs and optional Basic-auth
 * credentials from the config files, plus the install id and access salt restored from the default
 * shared preferences. The static initializer runs init() on first use of the class, and
 * registration later replaces the id and salt through the setters. addLoginParametersToUrl uses
 * this state to append signed login parameters to page URLs.
 */
package com.renvirex.xmobile.platform1;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ServerConnection
{
	private static String installId;
	private static String accessSalt;
	private static String baseUrl;
	private static String httpsUrl;
	private static String authUser;
	private static String authPass;

	static
	{
		init();
	}

	public static void init()
	{
		// read config File
		Context context = XmobileApplication.getContext();
		ConfigReader configReader = new ConfigReader(context, "xmobile.config", "debug.config");

		setBaseUrl(configReader.getConfigValue("baseUrl"));
		setHttpsUrl(configReader.getConfigValue("httpsUrl"));

		if(!configReader.getConfigValue("htaccessUser").equals(""))
		{
			setHtaccessAuth(configReader.getConfigValue("htaccessUser"), configReader.getConfigValue("htaccessPassword"));
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String storedDeviceId = preferences.getString("deviceId", "");
		String storedAccessSalt = preferences.getString("accessSalt", "");

		// Both values must be non-empty to be restored. Otherwise the fields stay null, and
		// addLoginParametersToUrl returns URLs unchanged.
		if(!storedDeviceId.equals("") && !storedAccessSalt.equals(""))
		{
			setInstallId(storedDeviceId);
			setAccessSalt(storedAccessSalt);
		}
	}

	public static String getInstallId()
	{
		return installId;
	}

	public static void setInstallId(String installId)
	{
		ServerConnection.installId = installId;
	}

	public static String getAccessSalt()
	{
		return accessSalt;
	}

	public static void setAccessSalt(String accessSalt)
	{
		ServerConnection.accessSalt = accessSalt;
	}

	public static String getBaseUrl()
	{
		return baseUrl;
	}

	public static void setBaseUrl(String baseUrl)
	{
		ServerConnection.baseUrl = baseUrl;
	}

	public static String getHttpsUrl()
	{
		return httpsUrl;
	}

	public static void setHttpsUrl(String httpsUrl)
	{
		ServerConnection.httpsUrl = httpsUrl;
	}

	public static void setHtaccessAuth(String user, String password)
	{
		authUser = user;
		authPass = password;
	}

	/**
	 * Credentials are set only when the htaccessUser config value is non-empty, so both fields
	 * stay null otherwise.
	 */
	public static boolean authNeeded()
	{
		return authUser != null && authPass != null;
	}

	public static String getAuthUser()
	{
		return authUser;
	}

	public static String getAuthPass()
	{
		return authPass;
	}

	public static String addUrlParameterSeperator(String url)
	{
		if(url.contains("?"))
			url += "&";
		else
			url += "?";
		return url;
	}

	public static String addLoginParametersToUrl(String url, boolean addFullScreen)
	{
		if(installId != null && accessSalt != null && url != null)
		{
			String param = "";
			// This is seconds since the epoch. The same value is sent as t and hashed into h
			// together with the install id and salt.
			Long timeStamp = System.currentTimeMillis() / 1000L;

			if(!(url.contains("i=") && url.contains("h=") && url.contains("t=")) && !(url.contains("/i/") && url.contains("/h/") && url.contains("/t/")))
			{
				param += ServerConnection.addUrlParameterSeperator(url);
				param += "i=" + ServerConnection.getInstallId() + "&";
				param += "h=" + ServerConnection.getAccessToken(timeStamp) + "&";
				param += "t=" + timeStamp;
				url = param;
			}
			if(addFullScreen)
			{
				if(!(url.contains("f=1") || url.contains("/f/1")))
				{
					param = ServerConnection.addUrlParameterSeperator(url);
					param += "f=1";
					url = param;
				}
			}
			if(!(url.contains("menu=false") || url.contains("/menu/false") || url.contains("m=0")))
			{
				param = ServerConnection.addUrlParameterSeperator(url);
				param += "m=0";
				url = param;
			}
		}
		return url;
	}

	public static String getAccessToken(Long timeStamp)
	{
		return HashUtil.md5(getInstallId() + getAccessSalt() + timeStamp);
	}

	// Same as addLoginParametersToUrl(url, false).
	public static String addLoginParamatersToUrl(String url) {
		return addLoginParametersToUrl(url, false);
	}
}
