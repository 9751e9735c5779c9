/*
 * Singleton that drives the server-list download and the APK update check through a Handler keyed
 * by integer codes in msg.obj. dowServerList posts code 0, and the handler then runs dowServerCfg.
 * That method shows a non-cancelable progress dialog and sets the in-progress status. On a worker
 * thread it issues an HTTP GET through SdkHttpTask, saves the body as serverCfg2.xml and posts
 * code 1 or 2 back. The handler then either refreshes the native list or offers exit or retry.
 * setActivity must be called before codes that use mActivity are handled.
 */
package meltazo.guaji;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ljapps.p1687.R;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.cocos2dx.lib.Cocos2dxHelper;

import utils.SdkHttpListener;
import utils.SdkHttpTask;

public class gameMger 
{
	/**
	 * These codes travel in msg.obj and are also stored in serverListStatus. DOWSERVERLIST marks a
	 * download in progress, while DOWSERVERLIST_NO serves both as the idle state and as the
	 * failure code.
	 */
	public static final int DOWSERVERLIST = 0;
	public static final int DOWSERVERLIST_OK = 1;
	public static final int DOWSERVERLIST_NO = 2;
	public static final int DOW_APK = 3;
	
	private static final String TAG = "gameMage";
	private static gameMger _Instance = new gameMger();
	private GuaJi mActivity = null;
	
	private int serverListStatus = DOWSERVERLIST_NO;	//下载serverList的状态
	
	/**
	 * 消息队列
	 * xml：0  下载小区列表
	 */
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			// msg.obj is unboxed as an Integer, so a message without an Integer obj throws here.
			// Codes 4 and 5 have no named constants; they only reset the status and show a toast.
			switch((Integer)(msg.obj)) 
			{
				case DOWSERVERLIST :
				{
					dowServerCfg();	//下载小区CFG
				}
				break;
				case DOWSERVERLIST_OK :
				{
					// Success also resets the status to DOWSERVERLIST_NO, which clears the
					// in-progress guard in dowServerCfg so a later request can download again.
					serverListStatus = DOWSERVERLIST_NO;
					guajiJni.refServerList();	//刷新服务列表
				}
				break;
				case DOWSERVERLIST_NO:
				{
					serverListStatus = DOWSERVERLIST_NO;
					AlertDialog.Builder ait = new AlertDialog.Builder( GuaJi.getContext());
			     	ait.setTitle( R.string.message );
			     	ait.setMessage(R.string.dowServer_Err);
			    	ait.setCancelable(false); 
			    	ait.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() 
			    	{
			    		@Override
			    		public void onClick(DialogInterface dialog, int which) {
			    			mActivity.finish();
			    		}
			    	});	
			    	ait.setNegativeButton("重新加载", new DialogInterface.OnClickListener() 
			     	{
			     		@Override
			     		public void onClick(DialogInterface dialog, int which) 
			     		{
			     			// Retry re-posts code 0, which goes back through dowServerCfg.
			     			Message msg = new Message(); 
							msg.obj = DOWSERVERLIST;
							gameMger.this.sendMessge(msg);  
			     		}
			     	});	
			    	ait.create().show();
				}
				break;
				case DOW_APK:
				{
					UpdataApk dataapk = new UpdataApk();
					dataapk.UpdateManager(gameMger.this.mActivity);
					dataapk.checkUpdateInfo();
				}
				break;
				case 4:
				{
					serverListStatus = DOWSERVERLIST_NO;
					Toast.makeText(gameMger.this.mActivity, "获取失败",Toast.LENGTH_SHORT).show();
				}
				break;
				case 5:
				{
					serverListStatus = DOWSERVERLIST_NO;
					Toast.makeText(gameMger.this.mActivity, "下载异常",Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	public static gameMger instance()
	{
		return _Instance;
	}
	
	/**设置GuaJi*/
	public void setActivity(GuaJi activity)
	{
		mActivity = activity;
	}
	
	public GuaJi getActivity()
	{
		return mActivity;
	}
	
	/**获取服务器获取的状态
	 * */
	public int getDowServerStatus()
	{
		return serverListStatus;
	}
	
	/**发送到消息队列
	 * @param msg  msg.obj 有这些选项
	 * 0 下载小区列表
	 * 1 下载小区列表成功
	 * 2 下载小区列表失败
	 * 3 下载更新
	 * */
	public void sendMessge(Message msg)
	{
		this.handler.sendMessage(msg);
	}
	
	/**下载服务器列表*/
	public void dowServerList() {
		
		Message msg = new Message(); 
		msg.obj = DOWSERVERLIST;
		this.sendMessge(msg);
	}
	
	/**下载Apk*/
	public void dowApk() {
		
		Message msg = new Message(); 
		msg.obj = DOW_APK;
		this.sendMessge(msg);
	}
	
	private void dowServerCfg()
	{
		// A request is dropped while a download is in progress. The flag is set only after the
		// dialog is shown, and it is cleared only when a result code reaches the handler.
		if( serverListStatus == DOWSERVERLIST )
			return;
		
		final ProgressDialog dialog = ProgressDialog.show(GuaJi.getContext(),"","加载服务器列表...", true);
		dialog.setCancelable( false );
		serverListStatus = DOWSERVERLIST;
		
		new Thread( new Runnable() 
		{
			@Override
			public void run() {
				try
				{
					String urlStr = "http://server-config.example/serverCfgAnd.xml";
					String channel =  sdkMger.instance().getChanelLabel();
					// A null channel label throws inside the try and ends in the catch, which
					// posts DOWSERVERLIST_NO.
					if(channel.compareTo("xiaomi") == 0)			//小米渠道
						urlStr = "http://server-config.example/serverCfguc.xml";
					
					SdkHttpTask httptask = new SdkHttpTask(mActivity);
					httptask.doGet(new SdkHttpListener() {
						@Override
						public void onResponse(String response) {

							// response为服务器响应的内容
							if (response.length() != 0
									&& gameMger.this.seveFile("serverCfg2.xml", response)) {
								System.out.print(response);
								Message msg = new Message();
								msg.obj = DOWSERVERLIST_OK;
								gameMger.this.sendMessge(msg);
							} else {
								Message msg = new Message();
								msg.obj = DOWSERVERLIST_NO;
								gameMger.this.sendMessge(msg);
							}
							dialog.dismiss();
						}

						@Override
						public void onCancelled() {
							dialog.dismiss();
							Message msg = new Message();
							msg.obj = DOWSERVERLIST_NO;
							gameMger.this.sendMessge(msg);
						}
					}, urlStr);	 		
				
				}catch(Exception e)
				{
					e.printStackTrace();
					dialog.dismiss();
					Log.d(TAG,"下载失败");
					Message msg = new Message(); //创建一条消息
    				msg.obj = DOWSERVERLIST_NO;
					gameMger.this.sendMessge(msg);
				}
			}
		}).start();
	}
	
	
	/**
	 * Writes FileText into the Cocos2d-x writable directory, replacing any existing file. It
	 * returns false only on IOException, and try-with-resources closes the writer on both paths.
	 */
	boolean seveFile(String FileName, String FileText)
	{
		try
		{
			String filename = Cocos2dxHelper.getCocos2dxWritablePath() + "/" + FileName;
			
			Log.d(TAG,FileText);
			
			try (FileWriter fw = new FileWriter(filename))
			{
				fw.write(FileText);
			}
			
		}catch(IOException e) 
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**与服务器建立链接，发送GET请求
	 * 
	 * @param httpUrl  请求的url
	 * @return 返回服务器结果拼接成的字符串，出错时返回空串
	 */
	public String httpGet( String httpUrl ) 
	{
		String result = "";	//返回的内容
		BufferedReader reader = null;
		try
		{
			URL url = new URL(httpUrl);
			URLConnection connection = url.openConnection();
            // 设置通用的请求属性
			connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            connection.connect();
            // 定义BufferedReader输入流来读取URL的响应
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) 
            {
            	result+=line;
            }
		}catch(Exception e) 
		{
			System.out.println("发送GET请求出现异常！" + e);
			e.printStackTrace();
			result = "";
		}finally 
		{// 使用finally块来关闭输入流
		    try 
		    {
		    	if (reader!=null) 
		    	{
		    		reader.close();
		    	}
		    }catch(Exception e2) 
		    {
		        e2.printStackTrace();
		    }
		}    
		return result;
	}
	
	public static String uid = "" ;
};
