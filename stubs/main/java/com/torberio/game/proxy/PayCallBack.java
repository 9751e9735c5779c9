// Stand-in for the channel SDK's payment callback, not the SDK itself.
package com.torberio.game.proxy;

public interface PayCallBack {
	void onSuccess(String result);

	void onFail(String result);
}
