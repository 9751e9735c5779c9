// Stand-in for the channel SDK's exit callback, not the SDK itself.
package com.torberio.game.proxy;

public interface XMExitCallback {
	void onNo3rdExiterProvide();

	void onExit();
}
