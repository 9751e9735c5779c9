/*
 * Declares native methods implemented outside Java, plus static Java methods that forward login,
 * logout, payment, exit, role data and server-list requests to the sdkMger and gameMger
 * singletons.
 */
package meltazo.guaji;

public class guajiJni {

	public static native void onLoginSuccess(String uid, String token , String version );
	public static native void onLoginSuccess2(String customId, String sid, String productCode);
	public static native void refServerList();
	public static native int gotoLogin();
	public static native String getVersion( int i );
	public static native int getServerId();
	public static native int HasFirstPay();
	public static native void refreshMoney();
	
	
	public static void login()
	{
		sdkMger.instance().login();
	}
	
	
	public static void logout() {
		sdkMger.instance().logout();
	}
	
	public static int getPlatformType()
	{
		return 0;
	}
	
	
	public static void pay(int money)
	{
		sdkMger.instance().pay(money);
	}
//----------------------------------------------------------------------------
	
	public static void downloadServerList()
	{
		gameMger.instance().dowServerList();
	}
	
	/**
	 * roleInfo is a JSON string; if it cannot be parsed or lacks a field, doSetExtData shows a
	 * toast rather than throwing.
	 */
	public static void selectRole(String  roleInfo)
	{
		sdkMger.instance().doSetExtData( roleInfo );
	}
	
	public static int onUpdataApk() {
		return 1;
	}
	
	public static void backKeyPressed() {
		sdkMger.instance().doExit();
	}
}
