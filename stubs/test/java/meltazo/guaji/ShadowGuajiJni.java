// Stand-in for the game's C++ side: a Robolectric shadow of guajiJni's natives (registered in robolectric.properties)
// that records each call it receives, in order. HasFirstPay() answers 0 until a refreshMoney() has come.
package meltazo.guaji;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(guajiJni.class)
public class ShadowGuajiJni {
	public static final List<String> calls = new ArrayList<>();

	@Implementation
	protected static void onLoginSuccess(String uid, String token, String version) {
		calls.add("onLoginSuccess(" + uid + "," + token + "," + version + ")");
	}

	@Implementation
	protected static void onLoginSuccess2(String customId, String sid, String productCode) {
		calls.add("onLoginSuccess2(" + customId + "," + sid + "," + productCode + ")");
	}

	@Implementation
	protected static void refServerList() {
		calls.add("refServerList()");
	}

	@Implementation
	protected static int gotoLogin() {
		calls.add("gotoLogin()");
		return 0;
	}

	@Implementation
	protected static int HasFirstPay() {
		calls.add("HasFirstPay()");
		return calls.contains("refreshMoney()") ? 1 : 0;
	}

	@Implementation
	protected static void refreshMoney() {
		calls.add("refreshMoney()");
	}
}
