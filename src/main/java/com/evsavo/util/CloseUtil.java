/*
 * Closes each Closeable in order, swallowing any Throwable so a failing or null element doesn't
 * stop the rest.
 */
package com.evsavo.util;

import java.io.Closeable;
import java.util.List;

public class CloseUtil
{

	public static void close(Closeable... cs)
	{
		for (Closeable c : cs)
		{
			try
			{
				c.close();
			} catch (Throwable e)
			{
			}
		}
	}

	public static void close(List<Closeable> cs)
	{
		for (Closeable c : cs)
		{
			try
			{
				c.close();
			} catch (Throwable e)
			{
			}
		}
	}
}
