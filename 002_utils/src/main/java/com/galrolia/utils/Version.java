/*
 * Holds the release version and commit id as constants, and reads the bundled patch text resource
 * beside this class.
 */
package com.galrolia.utils;

import java.io.IOException;

public class Version
{
	public static final String VERSION = "1.4.1";
	public static final String COMMIT = "fa0e23952ffaf92628950e0648e8e4e82c1e4c6b";
	
	public final static String getPatch()
	{
		try (var patch = Version.class.getResourceAsStream("patch"))
		{
			return new String(patch.readAllBytes());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// An I/O failure is printed, and callers get null.
			return null;
		}
	}
}
