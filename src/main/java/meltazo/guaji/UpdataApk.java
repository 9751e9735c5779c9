/*
 * Asks the player whether to update. On confirmation, a background thread streams APK_URL into
 * guaji.apk under the Cocos2d-x writable path. It then posts an ACTION_VIEW intent to the main
 * thread so the system package installer opens the file. Any failure reports to gameMger and skips
 * the install. UpdateManager must set the context before checkUpdateInfo, because both the dialog
 * and the install intent use mContext.
 */
package meltazo.guaji;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ljapps.p1687.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxHelper;

public class UpdataApk
{
	private static final String APK_URL = "http://server-config.example/guaji.apk";
	private Context mContext = null;
	
	/**设置所在的Context*/
	public void UpdateManager(Context context)
	{
		mContext = context;
	}
	
	/**询问是否更新，确定后下载新的Apk*/
	public void checkUpdateInfo()
	{
		// The dialog cannot be dismissed by back or an outside tap. Only the positive button
		// starts a download; "以后再说" just closes the dialog.
		new AlertDialog.Builder(mContext)
			.setTitle(R.string.message)
			.setMessage("发现新版本，是否现在更新？")
			.setCancelable(false)
			.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					downloadApk();
				}
			})
			.setNegativeButton("以后再说", null)
			.show();
	}
	
	private void downloadApk()
	{
		new Thread(new Runnable() 
		{
			@Override
			public void run() {
				final File apk = new File(Cocos2dxHelper.getCocos2dxWritablePath(), "guaji.apk");
				try (InputStream in = new URL(APK_URL).openStream(); OutputStream out = new FileOutputStream(apk))
				{
					byte[] buffer = new byte[8192];
					// Copies in 8192-byte chunks until read returns -1 at the end of the stream.
					for (int n; (n = in.read(buffer)) > 0; )
						out.write(buffer, 0, n);
				}catch(Exception e)
				{
					e.printStackTrace();
					// Any exception, including an unreachable server, lands here and returns
					// before the install step, so the installer never sees a file from a failed
					// download.
					Message msg = new Message();
					msg.obj = 5;	//下载异常
					gameMger.instance().sendMessge(msg);
					return;
				}
				// By this point try-with-resources has closed the output stream, so the installer
				// gets the complete file. The activity is started from the main looper rather than
				// the download thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() 
				{
					@Override
					public void run() {
						//交给系统安装
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						mContext.startActivity(intent);
					}
				});
			}
		}).start();
	}
}
