/*
 * Cocos2d-x activity that, once created, publishes itself as the static context and hands itself
 * to the gameMger and sdkMger singletons.
 */
package meltazo.guaji;

import android.content.Context;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GuaJi extends Cocos2dxActivity {
	private static GuaJi sContext = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		gameMger.instance().setActivity(this);
		sdkMger.instance().initSdk(this);
	}
}
