/*
 * Robolectric tests that drive the game activity and the static guajiJni bridge against the shared
 * GameProxy test double, and a local ConfigServer where files are served. They check the call
 * strings collected in ShadowGuajiJni.calls, along with dialogs, toasts and started intents.
 * launch() builds a fresh GuaJi before each test, and stopServer() stops any server a test
 * assigned to the field. idleFor steps timed main-thread work. waitFor polls for work finished off
 * the main thread.
 */
package meltazo.guaji;

import static meltazo.guaji.Start.describe;
import static meltazo.guaji.Start.idleFor;
import static meltazo.guaji.Start.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.torberio.game.proxy.GameProxy;
import com.torberio.game.proxy.XMUser;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuaJiTest {
	/**
	 * Single-quoted JSON template: %d fills _id and %s fills partyName, and the other fields are
	 * fixed, which gives the joined "42 a 3 1 7 z 0" checked below.
	 */
	private static final String ROLE = "{'_id':%d,'roleId':'42','roleName':'a','roleLevel':'3','vip':'1',"
			+ "'zoneId':'7','zoneName':'z','balance':'0','partyName':'%s'}";
	/**
	 * Fields reappear in the expected calls: u1 and tk go to onLoginSuccess, and cu1, ch and p9 go
	 * to onLoginSuccess2.
	 */
	private final XMUser user = new XMUser("ch", "name", "u1", "tk", "p9", "cu1");
	private GuaJi game;
	private GameProxy sdk;
	private ConfigServer server;

	@Before
	public void launch() {
		// The list is static, so it is cleared before the activity is built, or calls from earlier
		// tests would remain.
		ShadowGuajiJni.calls.clear();
		game = Robolectric.buildActivity(GuaJi.class).setup().get();
		// A singleton, so its queued sign-ins and flags outlive a relaunch within one test.
		sdk = GameProxy.getInstance();
	}

	@After
	public void stopServer() {
		// Only tests that serve files assign server; the unreachable-list test stops its own
		// server at once.
		if (server != null)
			server.stop();
	}

	/**
	 * Rewrites TD_CHANNEL_ID in the installed package's meta-data so that later code reading the
	 * channel sees the new label.
	 */
	private void setChannel(String label) throws Exception {
		PackageInfo info = game.getPackageManager().getPackageInfo(game.getPackageName(), PackageManager.GET_META_DATA);
		info.applicationInfo.metaData.putString("TD_CHANNEL_ID", label);
		shadowOf(game.getPackageManager()).installPackage(info);
	}

	/**
	 * Exact, ordered match: an extra or reordered call fails.
	 */
	private void assertCalls(String... calls) {
		assertEquals(Arrays.asList(calls), ShadowGuajiJni.calls);
	}

	@Test
	public void splashShowsBlackThenStartsGuaJiWhichSetsUpBothManagers() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		View view = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(Color.BLACK, ((ColorDrawable) view.getBackground()).getColor());
		// At 1900 ms the splash is still open; by 2000 ms it has started GuaJi and is finishing.
		idleFor(1900);
		assertFalse(splash.isFinishing());
		idleFor(100);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GuaJi.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		GuaJi started = Robolectric.buildActivity(GuaJi.class, next).setup().get();
		// Both static holders must point at the newly started activity, not the one from launch().
		assertEquals(started, gameMger.instance().getActivity());
		assertEquals(started, GuaJi.getContext());
		assertTrue(sdk.listener != null);
	}

	@Test
	public void serverListIsSavedForTheChannelAndTheGameSideRefreshes() throws Exception {
		server = new ConfigServer("stubs/config");
		File saved = new File(game.getFilesDir(), "serverCfg2.xml");
		guajiJni.downloadServerList();
		guajiJni.downloadServerList();	// under way: no second download
		// The download runs off the main thread, so poll until the refresh is reported.
		waitFor(() -> ShadowGuajiJni.calls.contains("refServerList()"));
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("二区 仗剑天涯"));
		// Sleep, then run pending main-thread work, so a late second refresh would show up before
		// asserting there is exactly one.
		Thread.sleep(500);
		idleFor(0);
		assertCalls("refServerList()");

		setChannel("xiaomi");
		guajiJni.downloadServerList();
		// Size 2, because the first refresh is still in the list.
		waitFor(() -> ShadowGuajiJni.calls.size() == 2);
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("小米二区"));
	}

	/**
	 * Waits for a dialog other than last that is not a progress dialog; passing null accepts the
	 * first error dialog.
	 */
	private static AlertDialog errorDialogAfter(AlertDialog last) throws InterruptedException {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != last
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void unreachableServerListAsksToQuitOrReload() throws Exception {
		new ConfigServer("stubs/config").stop();
		guajiJni.downloadServerList();
		AlertDialog dialog = errorDialogAfter(null);
		assertEquals("提示 / 服务器列表加载失败，请检查网络 [退出游戏] [重新加载]", describe(dialog));

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();	// 重新加载: fetches again, fails again
		dialog = errorDialogAfter(dialog);
		assertFalse(game.isFinishing());
		// The positive button is the quit choice; the activity only finishes once queued work
		// runs.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertTrue(game.isFinishing());
	}

	/** The game side gets gotoLogin() at once, and the queued user's sign-in only after the delay. */
	private void assertGotoLoginThenSignedInAfter(long millis) {
		// E.g. 1000: at 999 ms only gotoLogin() has happened, and the sign-in arrives at exactly
		// 1000 ms.
		idleFor(millis - 1);
		assertCalls("gotoLogin()");
		idleFor(1);
		assertCalls("gotoLogin()", "onLoginSuccess(u1,tk,100)", "onLoginSuccess2(cu1,ch,p9)");
	}

	@Test
	public void loginTellsTheGameSideAndAFailedSignInAsksAgain() throws Exception {
		// The first queued sign-in is a failure string and the second is the user; the default
		// channel retries and reports success with no gotoLogin().
		sdk.signIns.add("网络错误");
		sdk.signIns.add(user);
		guajiJni.login();
		idleFor(0);
		assertCalls("onLoginSuccess(u1,tk,100)", "onLoginSuccess2(cu1,ch,p9)");

		ShadowGuajiJni.calls.clear();
		// This channel adds gotoLogin() and a 1000 ms delay before the sign-in.
		setChannel("baidumobilegame");
		sdk.signIns.add(user);
		guajiJni.login();
		assertGotoLoginThenSignedInAfter(1000);
	}

	@Test
	public void logoutSendsTheGameSideToLoginAndAsksForLoginLater() throws Exception {
		sdk.signIns.add(user);
		guajiJni.logout();
		assertGotoLoginThenSignedInAfter(1500);

		ShadowGuajiJni.calls.clear();
		setChannel("baiduyidongyouxi");
		// No sign-in is queued here, and this channel produces no calls at all within 1500 ms.
		guajiJni.logout();
		idleFor(1500);
		assertCalls();
	}

	@Test
	public void roleDataIsMappedForTheSdk() throws Exception {
		// Each row is input _id, input partyName, expected _id and expected partyName: 1, 2 and 3
		// map to named events, 9 falls back to enterServer, and an empty party gets a default
		// name.
		String[][] cases = {{"1", "abc", "enterServer", "abc"}, {"2", "", "createRole", "无帮派"},
				{"3", "abc", "levelUp", "abc"}, {"9", "abc", "enterServer", "abc"}};
		for (String[] c : cases) {
			guajiJni.selectRole(String.format(ROLE, Integer.parseInt(c[0]), c[1]));
			JSONObject data = new JSONObject(sdk.extData);
			assertEquals(c[2], data.getString("_id"));
			assertEquals(c[3], data.getString("partyName"));
			assertEquals("42 a 3 1 7 z 0", String.join(" ", data.getString("roleId"), data.getString("roleName"),
					data.getString("roleLevel"), data.getString("vip"), data.getString("zoneId"),
					data.getString("zoneName"), data.getString("balance")));
		}

		// Missing fields make the upload fail with a toast.
		guajiJni.selectRole("{'_id':1}");
		assertEquals("数据解析失败，上传失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payOrdersFromTheSdkAndOnlyAPaidOrderRefreshesMoney() {
		// Selecting a role first puts zone 7 and role 42 into the order as "7,42".
		guajiJni.selectRole(String.format(ROLE, 1, ""));
		// pay(6) orders 600, and while the payment is unpaid only HasFirstPay() is reported, with
		// no dialog.
		guajiJni.pay(6);
		idleFor(0);
		assertEquals("600 钻石 180 7,42", sdk.order);
		assertCalls("HasFirstPay()");
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		sdk.paid = true;
		guajiJni.pay(6);
		idleFor(0);
		assertTrue(ShadowGuajiJni.calls.contains("refreshMoney()"));
		assertEquals("支付成功，钻石稍后到账", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		guajiJni.pay(6);
		// After a paid order, the third field of the same pay(6) changes from 180 to 60.
		assertEquals("600 钻石 60 7,42", sdk.order);
		guajiJni.pay(30);
		assertEquals("3000 月卡 1 7,42", sdk.order);
	}

	@Test
	public void backKeyAsksBeforeQuittingUnlessTheChannelHasItsOwnExitScreen() {
		guajiJni.backKeyPressed();
		idleFor(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示 / 确定要退出游戏吗？ [退出] [继续]", describe(dialog));
		// The negative button (continue) leaves both the SDK and the activity running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleFor(0);
		assertFalse(sdk.destroyed || game.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertTrue(sdk.destroyed && game.isFinishing());

		// Relaunch for a fresh activity; the sdk flags persist because the instance is shared.
		launch();
		// With its own exit screen, the back key exits directly and no dialog is checked.
		sdk.ownExitScreen = true;
		guajiJni.backKeyPressed();
		idleFor(0);
		assertTrue(sdk.destroyed && game.isFinishing());
	}

	@Test
	public void updateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
		File served = Files.createTempDirectory("apk").toFile();
		Files.write(new File(served, "guaji.apk").toPath(), new byte[] {'P', 'K', 3, 4});
		server = new ConfigServer(served.getPath());
		gameMger.instance().dowApk();
		idleFor(0);
		// The download waits for the confirm dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The APK is saved as guaji.apk in the files dir and handed to the installer with the
		// package-archive type.
		assertEquals(new File(game.getFilesDir(), "guaji.apk"), apk);
		assertArrayEquals(new byte[] {'P', 'K', 3, 4}, Files.readAllBytes(apk.toPath()));

		// With the server stopped, the same flow ends in a toast rather than an install intent.
		server.stop();
		gameMger.instance().dowApk();
		idleFor(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "下载异常".equals(ShadowToast.getTextOfLatestToast()));
	}
}
