/*
 * Shows a progress bar only after a given delay and hides it on cancellation. A background loop
 * checks the clock every 50 ms until cancelled and publishes progress once the delay has passed,
 * so the UI thread makes the bar visible.
 */
package com.renvirex.xmobile.platform1;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

public class AsyncDisplayProgressDialogAfterGivenDuration extends AsyncTask<Integer, Void, Void>
{
	ProgressBar progressBar;

	public AsyncDisplayProgressDialogAfterGivenDuration(ProgressBar progressBar)
	{
		this.progressBar = progressBar;
	}

	@Override
	protected Void doInBackground(Integer... progress)
	{
		long start = System.currentTimeMillis();
		while (!isCancelled())
		{
			// progress[0] is the delay in milliseconds; with 0 the bar appears on the first pass.
			if(System.currentTimeMillis() >= start + progress[0])
				publishProgress();
			try
			{
				Thread.sleep(50);
			}
			catch(InterruptedException e)
			{
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... progress)
	{
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCancelled()
	{
		progressBar.setVisibility(View.INVISIBLE);
	}
}
