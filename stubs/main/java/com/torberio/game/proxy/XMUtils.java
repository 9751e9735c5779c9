// Stand-in for the channel SDK's utilities, not the SDK itself: reads the manifest's meta-data.
package com.torberio.game.proxy;

import android.content.Context;
import android.content.pm.PackageManager;

public class XMUtils {
	public static String getManifestMeta(Context context, String key) {
		try {
			return context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getChannelLabel(Context context) {
		return getManifestMeta(context, "TD_CHANNEL_ID");
	}
}
