/*
 * Produces a lowercase hexadecimal MD5 digest of a string after removing line feeds, carriage
 * returns and tabs, so texts that differ only in those characters hash the same.
 */
package com.renvirex.xmobile.platform1;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import timber.log.Timber;

public class HashUtil
{
	public static String md5(String s)
	{
		s = removeLinebreaksAndTabs(s);

		MessageDigest digest;
		try
		{
			digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(s.getBytes());
			byte[] bytes = digest.digest();
			int len = bytes.length;
			StringBuilder sb = new StringBuilder(len << 1);
			for(int i = 0; i < len; i++)
			{
				// Each byte becomes two hex digits, high nibble first. Masking with 0xf0 before
				// the shift keeps the sign of negative bytes out, so byte 0xAB gives "a" then "b".
				sb.append(Character.forDigit((bytes[i] & 0xf0) >> 4, 16));
				sb.append(Character.forDigit(bytes[i] & 0x0f, 16));
			}
			return sb.toString();
		}
		catch(NoSuchAlgorithmException e)
		{
			Timber.e(e, "hash util md5 error");
			return null;
		}
	}

	public static String removeLinebreaksAndTabs(String data)
	{
		StringBuffer returnString = new StringBuffer(data);
		for(int i = 0; i < returnString.length(); )
		{
			char c = returnString.charAt(i);
			if(c == 0X0A || c == 0X0D || c == 0X09)
				returnString.deleteCharAt(i);
			else
				i++;
		}
		return returnString.toString();
	}
}
