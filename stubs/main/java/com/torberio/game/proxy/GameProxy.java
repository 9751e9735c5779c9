// Stand-in for the channel SDK (sign-in, billing, role data, exit), not the SDK itself.
// Answers come later on the main thread, as the SDK's do; billing answers unpaid unless a test sets paid.
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

public class GameProxy {
	private static final GameProxy instance = new GameProxy();

	/** Next sign-ins, in order: an XMUser signs in, a String fails with that message. */
	public final LinkedList<Object> signIns = new LinkedList<>();
	public XMUserListener listener;
	/** The last order: price, product name, count and info. */
	public String order;
	/** The last role data, as the SDK would upload it. */
	public String extData;
	public boolean paid;
	/** Whether the channel shows its own exit screen. */
	public boolean ownExitScreen;
	public boolean destroyed;

	public static GameProxy getInstance() {
		return instance;
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	/** A new run of the app: the last run's sign-ins, order, data and settings are gone. */
	public void applicationInit(Activity activity) {
		signIns.clear();
		listener = null;
		order = extData = null;
		paid = ownExitScreen = destroyed = false;
	}

	public void onCreate(Activity activity) {
	}

	public void setUserListener(Activity activity, XMUserListener listener) {
		this.listener = listener;
	}

	public void login(Activity activity, Object params) {
		Object next = signIns.poll();
		if (next instanceof XMUser)
			post(() -> listener.onLoginSuccess((XMUser) next, params));
		else if (next != null)
			post(() -> listener.onLoginFailed((String) next, params));
	}

	public void logout(Activity activity, Object params) {
		post(() -> listener.onLogout(params));
	}

	public void pay(Activity activity, int price, String productName, int count, String info, String notifyUrl, PayCallBack callback) {
		order = price + " " + productName + " " + count + " " + info;
		boolean done = paid;
		post(() -> {
			if (done)
				callback.onSuccess(order);
			else
				callback.onFail("unpaid");
		});
	}

	public void setExtData(Context context, String json) {
		extData = json;
	}

	public void exit(Activity activity, XMExitCallback callback) {
		boolean own = ownExitScreen;
		post(() -> {
			if (own)
				callback.onExit();
			else
				callback.onNo3rdExiterProvide();
		});
	}

	public void applicationDestroy(Activity activity) {
		destroyed = true;
	}
}
