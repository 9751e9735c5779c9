// Stand-in for the Cocos2d-x engine's helper: only the writable path, the app's files directory.
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {
	private static Context sContext;

	static void init(Context context) {
		sContext = context;
	}

	public static String getCocos2dxWritablePath() {
		return sContext.getFilesDir().getAbsolutePath();
	}
}
