/*
 * Issues the app's HTTP requests, adding a Basic Authorization header from ServerConnection
 * whenever both credentials are set. The GET helpers return either the whole body or only the
 * status code, and always disconnect afterwards. The POST helper sends a form-encoded body and
 * returns the response text, or the error stream's text when reading the input stream throws
 * FileNotFoundException.
 */
package com.renvirex.xmobile.platform1;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequestHelper
{
	public static String getStringfromURL(String url) throws IOException
	{
		HttpURLConnection c = (HttpURLConnection)new URL(url).openConnection();
		// Sends the platform's default http.agent property as the User-Agent.
		c.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent"));

		if(ServerConnection.authNeeded())
		{
			String login = ServerConnection.getAuthUser() + ":" + ServerConnection.getAuthPass();
			// Basic authentication sends "user:password" in Base64. The header must be set before
			// getInputStream opens the connection.
			String base64login = Base64.encode(login.getBytes());

			c.setRequestProperty("Authorization", "Basic " + base64login);
		}
		try
		{
			BufferedInputStream is = new BufferedInputStream(c.getInputStream());

			BufferedReader r = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line;
			// Lines are joined with "\n" only between them, so the result has no trailing newline
			// and an empty body gives "".
			boolean first = true;
			while((line = r.readLine()) != null)
			{
				if(first)
					first = false;
				else
					sb.append("\n");

				sb.append(line);
			}
			return sb.toString();
		}
		finally
		{
			c.disconnect();
		}
	}

	public static int getHttpStatusCodefromURL(String url) throws IOException
	{
		HttpURLConnection c = (HttpURLConnection)new URL(url).openConnection();
		c.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent"));

		if(ServerConnection.authNeeded())
		{
			String login = ServerConnection.getAuthUser() + ":" + ServerConnection.getAuthPass();
			String base64login = Base64.encode(login.getBytes());

			c.setRequestProperty("Authorization", "Basic " + base64login);
		}
		try
		{
			// Only the status line is needed, so the body is never read.
			c.connect();
			return c.getResponseCode();
		}
		finally
		{
			c.disconnect();
		}
	}

	public static String httpsPostRequest(String url, String postContent) throws IOException
	{
		HttpURLConnection c = (HttpURLConnection)new URL(url).openConnection();
		c.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent"));
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

		if(ServerConnection.authNeeded())
		{
			String login = ServerConnection.getAuthUser() + ":" + ServerConnection.getAuthPass();
			String base64login = Base64.encode(login.getBytes());

			c.setRequestProperty("Authorization", "Basic " + base64login);
		}

		c.setDoOutput(true);
		c.setDoInput(true);
		c.setRequestProperty("Connection", "Keep-Alive");
		c.connect();

		OutputStream httpOut = new BufferedOutputStream(c.getOutputStream());

		httpOut.write(postContent.getBytes());
		httpOut.flush();

		String result;
		try
		{
			result = read(c.getInputStream());
		}
		catch(FileNotFoundException e)
		{
			// HttpURLConnection throws FileNotFoundException for error statuses such as 404. The
			// server's error body is then returned instead, or "" when there is none.
			result = c.getErrorStream() == null ? "" : read(c.getErrorStream());
		}
		return result;
	}

	private static String read(InputStream in) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(in), 1000);
		// Unlike getStringfromURL, this joins lines with no separator.
		for(String line = r.readLine(); line != null; line = r.readLine())
		{
			sb.append(line);
		}
		in.close();
		return sb.toString();
	}
}
