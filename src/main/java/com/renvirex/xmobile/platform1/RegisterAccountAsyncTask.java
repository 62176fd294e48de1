/*
 * Registers the device with the server in the background. On the UI thread it splits the
 * "deviceId|accessSalt" reply and stores both parts in shared preferences and in ServerConnection.
 * It then loads the home page and saves an MD5 of the registration parameters. Any failure shows
 * the not-connected dialog.
 */
package com.renvirex.xmobile.platform1;

import android.os.AsyncTask;

import java.io.IOException;

import timber.log.Timber;

public class RegisterAccountAsyncTask extends AsyncTask<Void, Void, String>
{
	XmobileActivity context;

	public RegisterAccountAsyncTask(XmobileActivity context)
	{
		this.context = context;
	}

	@Override
	protected String doInBackground(Void... arg0)
	{
		// This stays "" on an I/O error. onPostExecute's split then yields one element and temp[1]
		// throws, so that path also ends in the not-connected dialog.
		String response = "";
		String url = context.getBaseUrl() + "/player/register?" + context.getRegistrationParameters();

		try
		{
			response = HttpRequestHelper.getStringfromURL(url);
		}
		catch(IOException e)
		{
			Timber.e(e.toString());
			context.showNotConnectedDialog();
		}
		return response;
	}

	@Override
	protected void onPostExecute(String response)
	{
		try
		{
			String deviceId;
			String accessSalt;
			String[] temp = response.split("\\|");
			deviceId = temp[0];
			accessSalt = temp[1];

			context.sharedPrefs.edit().putString("deviceId", deviceId).commit();
			ServerConnection.setInstallId(deviceId);

			context.sharedPrefs.edit().putString("accessSalt", accessSalt).commit();
			ServerConnection.setAccessSalt(accessSalt);

			context.loadPage("/home", true);

			String credentialStringHash = HashUtil.md5(context.getRegistrationParameters());
			context.sharedPrefs.edit().putString("credentialStringHash", credentialStringHash).commit();
		}
		catch(Exception e)
		{
			Timber.e(e.getLocalizedMessage());
			context.showNotConnectedDialog();
		}
	}
}
