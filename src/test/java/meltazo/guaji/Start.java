/*
 * Plays one scripted session (splash, server list, sign-in, role, an unpaid purchase, logout, back
 * key) against the same stubs and prints what the game side received at each step. Its static
 * helpers are shared with JobsTest. Robolectric's paused main looper runs posted tasks only when
 * these helpers advance it.
 */
package meltazo.guaji;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.torberio.game.proxy.GameProxy;
import com.torberio.game.proxy.XMUser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: Robolectric hosts the app, this class launches it and plays the C++ side for one session. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	static void idleFor(long millis) {
		// Advances the main looper's clock and runs every task that falls due. Delayed posts, such
		// as the 2000 ms splash, fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the main thread run until done holds, at most 10 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Used for background threads: each pass sleeps 10 ms of real time, then runs the main
		// looper's pending tasks. 1000 passes of 10 ms give about 10 s before the final assert
		// fails the test.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static String describe(AlertDialog dialog) {
		// Gives "title / message [positive] [negative]", which lets tests compare a whole dialog
		// as one string.
		return shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + " ["
				+ dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
				+ dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]";
	}

	private static void print(String step) {
		System.out.println(step + " -> game side got " + ShadowGuajiJni.calls);
		// Clearing after printing makes each step show only its own calls.
		ShadowGuajiJni.calls.clear();
	}

	@Test
	public void session() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// 2000 ms is the splash stub's delay before GuaJi is started.
		idleFor(2000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("splash -> " + next.getComponent().getClassName() + " started, splash finishing: " + splash.isFinishing());
		GuaJi game = Robolectric.buildActivity(GuaJi.class, next).setup().get();
		ConfigServer server = new ConfigServer("stubs/config");

		guajiJni.downloadServerList();
		waitFor(() -> ShadowGuajiJni.calls.contains("refServerList()"));
		System.out.println();
		print("downloadServerList");
		System.out.println("serverCfg2.xml: " + new String(Files.readAllBytes(Paths.get(game.getFilesDir().getPath(), "serverCfg2.xml")), "UTF-8"));

		GameProxy sdk = GameProxy.getInstance();
		sdk.signIns.add(new XMUser("official", "player1", "10001", "token-abc", "p1687", "c-10001"));
		guajiJni.login();
		idleFor(0);
		print("login");

		guajiJni.selectRole("{\"_id\":2,\"roleId\":\"42\",\"roleName\":\"李逍遥\",\"roleLevel\":\"1\",\"vip\":\"0\","
				+ "\"zoneId\":\"1\",\"zoneName\":\"一区\",\"balance\":\"0\",\"partyName\":\"\"}");
		System.out.println("selectRole -> SDK got " + sdk.extData);

		guajiJni.pay(6);
		idleFor(0);
		print("pay(6) -> SDK order " + sdk.order + ", unpaid");

		sdk.signIns.add(new XMUser("official", "player2", "10002", "token-def", "p1687", "c-10002"));
		guajiJni.logout();
		// Logout sends the game side to login at once, and the queued sign-in arrives after 1500
		// ms.
		idleFor(1500);
		print("logout");

		guajiJni.backKeyPressed();
		idleFor(0);
		System.out.println("backKeyPressed -> " + describe(ShadowAlertDialog.getLatestAlertDialog()));
		server.stop();
	}
}
