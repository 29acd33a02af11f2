// Stand-in for the XPay Android SDK (it.evroza.xpay), which no registry serves: only what the app calls.
package it.evroza.xpay.Utils;

import android.os.Build;

import java.io.File;

public class RootUtils
{
	private static final String[] SU_PATHS = {
			"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/app/Superuser.apk"
	};

	/**
	 * A device counts as rooted when its build is signed with test keys or an su binary is present.
	 */
	public static boolean isDeviceRooted()
	{
		String tags = Build.TAGS;
		if (tags != null && tags.contains("test-keys"))
			return true;
		for (String path : SU_PATHS) {
			if (new File(path).exists())
				return true;
		}
		return false;
	}
}
