// Stand-in for the channel SDK's sign-in callback, not the SDK itself.
package com.torberio.game.proxy;

public interface XMUserListener {
	void onLoginFailed(String result, Object customParams);

	void onLoginSuccess(XMUser user, Object params);

	void onLogout(Object params);
}
