/*
 * Splash screen drawn on black that starts the GuaJi activity once the splash stops.
 */
package meltazo.guaji;

import android.content.Intent;
import android.graphics.Color;

import com.torberio.game.proxy.XMSplashActivity;

public class SplashActivity extends XMSplashActivity {

	@Override
	public int getBackgroundColor() {
		return Color.BLACK ;
	}

	@Override
	public void onSplashStop() {
		Intent intent = new Intent(this, GuaJi.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack.
		finish();
	}

}
