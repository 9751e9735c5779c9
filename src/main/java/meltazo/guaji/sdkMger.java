/*
 * Singleton bridge between the game's native layer (guajiJni) and the GameProxy SDK for login,
 * logout, payment, role-data reporting and exit. initSdk must run first: it stores the activity
 * and registers mXMUserListener. The listener's callbacks update islogin, forward user ids and the
 * token to native code, and restart login after a failure or a logout. doSetExtData parses role
 * JSON from the game, keeps it in mJSONObject and reports a remapped copy to the SDK. pay later
 * reads zone and role ids from that stored object, and the channel label selects Baidu-specific
 * timing for login and logout.
 */
package meltazo.guaji;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ljapps.p1687.R;
import com.torberio.game.proxy.GameProxy;
import com.torberio.game.proxy.PayCallBack;
import com.torberio.game.proxy.XMExitCallback;
import com.torberio.game.proxy.XMUser;
import com.torberio.game.proxy.XMUserListener;
import com.torberio.game.proxy.XMUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class sdkMger
{
	private static final String TAG = "sdkMger";
	private static sdkMger _Instance = new sdkMger();
	
	//------------------------------------------ExtData设置------------------------------------------
	public static final String partyName = "partyName";		//帮派名称
	/**
	 * These are the keys read from the role JSON passed to doSetExtData. seiverid and seiverNmae
	 * hold the zone keys, and pay also reads seiverid.
	 */
	public static final String roleid   = "roleId";     	//角色ID
	public static final String rolename = "roleName";   	//角色名称
	public static final String roleLevel =  "roleLevel" ;	//角色等级
	public static final String vip = "vip";             	//vip等级
	public static final String seiverid = "zoneId";       	//游戏区服
	public static final String seiverNmae = "zoneName";  	//游戏区服名称
	public static final String balance = "balance";       	//角色余额
	
	public static final String _id = "_id" ;
	
	
	public boolean islogin = false;
	
    private GuaJi mActivity = null;
    
    /**
     * 00 is an octal literal equal to 0, and it is the only code the handler acts on.
     */
    public static final  int sdkMger_login = 00;
    private JSONObject mJSONObject = null;
    
    //----------消息队列---------------
    private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			switch((Integer)(msg.obj)) 
			{
				case sdkMger_login :
				{
					login();
				}
				break;
			}
		}
	};
    //----------登陆相关返回-----------
    private XMUserListener mXMUserListener = new XMUserListener() {

        /**
         * 登录失败，请尝试再次登录。
         * @param result 错误信息
         * @param customParams 登录请求的传入参数
         */
        @Override
        public void onLoginFailed(String result, Object customParams) {
        	// Failure clears islogin and calls login again at once, with no delay.
        	islogin = false;
            login();
        }

        /**
         * @param user 用户登陆成功后的用户实体
         * @param params 登录请求的传入参数
         */

        @Override
        public void onLoginSuccess(final XMUser user, Object params) {
              // -------------------------------------------------------------------------------
            final String channelId = user.getChannelID();      // 渠道号 
            String userName = user.getUsername();              // 账户名称
            final String uid = user.getUserID();               // cocos2d-X使用用户id
            final String openId = user.getToken();             // token
            final String productCode = user.getProdcutCode();  // 产品编号
            final String customId = user.getChannelUserId();	// 非cocos2d-x使用用户id

            islogin = true;
            
            
            Log.d(TAG, "channelID: " + channelId);
            Log.d(TAG, "username: " + userName);
            Log.d(TAG, "userID: " + uid);
            Log.d(TAG, "token: ***");
            Log.d(TAG, "productCode: " + productCode);
            Log.d(TAG, "channelUserId: " + customId);
            
            
            //----------------------------------------登陆----------------------------------------------
            if(  getChanelLabel().compareTo("baidumobilegame") == 0 ||  getChanelLabel().compareTo("baiduyidongyouxi") == 0 )
            {
                    guajiJni.gotoLogin();	//先转到登陆界面，延迟后再通知登陆成功
                    new Handler().postDelayed(new Runnable()
                    { 
                        public void run() { 
                        	guajiJni.onLoginSuccess( uid , openId  ,"100" );    //正常流程登陆--》调用游戏中jni 或者版本号
                            guajiJni.onLoginSuccess2( customId , channelId  , productCode  );  //正常流程登陆--》调用游戏中jni
                        } 
                    }, 1000 );
            }else
            {
            	guajiJni.onLoginSuccess( uid , openId  ,"100" );    //正常流程登陆--》调用游戏中jni 或者版本号
                guajiJni.onLoginSuccess2( customId , channelId  , productCode  );
                
            }
      
        }

        /**
         * 游戏内切换账号或者注销的时候调用 回调方法
         * @param params 注销请求的传入参数
         */
        @Override
        public void onLogout(Object params) {
        	
        	islogin = false;
        	// Non-Baidu channels return to the login screen here, while Baidu channels do so only
        	// on their next onLoginSuccess. Every channel reopens SDK login after 1500 ms.
        	if(  getChanelLabel().compareTo("baidumobilegame") != 0 &&  getChanelLabel().compareTo("baiduyidongyouxi") != 0 )
        	{
        		 guajiJni.gotoLogin();
        	}   	
        	
        	//重新登陆延迟
            new Handler().postDelayed(new Runnable()
            { 
                public void run() { 
                	login();
                } 
            }, 1500 );
        }
    };
    
    //---------------收费----------------------------------------------------------------
    private PayCallBack mPayCallBack = new PayCallBack() {

		@Override
		public void onSuccess(String result) {
			Log.d(TAG, "支付成功： " + result);
			
			// Asks native code to reload the balance before telling the player that the payment
			// succeeded.
			guajiJni.refreshMoney();
			
			new AlertDialog.Builder( mActivity )
                    .setTitle(R.string.message)
                    .setMessage(R.string.pay_Msg)
                    .setPositiveButton("确定",null)
                    .show();
		}

		@Override
		public void onFail(String result) {
			// A failed or cancelled payment is only logged; the game gets no callback.
			Log.d(TAG, "取消支付： " + result);
		}
    };
    
//======================
	
    public static sdkMger instance()
    {
    	return  _Instance;
    }
    
    public void initSdk(GuaJi  mAct)
    {
        mActivity = mAct ;
        
    	try 
    	{
    		// The three SDK calls run in this order. If one throws, the rest are skipped,
    		// mActivity stays set and the user listener may not be registered.
    		GameProxy.getInstance().applicationInit( mAct );
			GameProxy.getInstance().onCreate( mActivity );
			GameProxy.getInstance().setUserListener( mAct , mXMUserListener);
	   } catch (Exception e) {
			e.printStackTrace();
	   }
    }
    
    public void login()
    {
    	GameProxy.getInstance().login( mActivity,"login");
    }
    
    public void logout()
    {
    	GameProxy.getInstance().logout( mActivity , "logout" );
    }
    
    public void chargePay()
    {
    	
    }
    
    /**
     * value is multiplied by 100 for the SDK amount. For example, value 6 sends 600 with 60
     * diamonds, or 180 if HasFirstPay() returns 0; value 30 always buys one month card. info joins
     * zoneId and roleId from the last doSetExtData JSON. If pay runs before that, mJSONObject is
     * null and the exception is only printed.
     */
    public void pay( int  value )
    {
    	try
    	{
    		String shoppingname = "钻石";
    		int count = value * 10;
    		if( value == 30 )
    		{
    			shoppingname = "月卡";
    			count = 1;
    			
    		}else if( guajiJni.HasFirstPay() == 0 )
    			count = value * 30;//判断首冲
    		
    		// 区服ID,角色ID
    		String info = mJSONObject.getString(seiverid) + "," + mJSONObject.getString(roleid);
    		
    		GameProxy.getInstance().pay(
    				mActivity, 
    				value * 100, 
    				shoppingname,
				    count,//充值指定的虚拟货币数量
				    info,
				    "http://203.0.113.10/service.aspx?d=MsgId=1%26ActionID=1068",
				    mPayCallBack
			    );
    	}catch( Exception e )
    	{
    		e.printStackTrace();
    	}
    }
	
    
   /**
    * 获取渠道
    *	xiaomi      //小米
    *	baidumobilegame      //百度
    *	baiduyidongyouxi    //百度移动
    * 
    * @return 渠道标签
    */
   public String getChanelLabel()
   {
	   XMUtils.getManifestMeta(mActivity, "TD_CHANNEL_ID");
       return  XMUtils.getChannelLabel(mActivity);
   }
    
   /**设置ExtData,沉淀游戏数据
    * @param roleInfo   有这些字段
    * 	_id
	*	roleId        角色ID
	*	roleName      角色名称                                         
	*	roleLevel     角色等级                                         
	*	vip           vip等级                                          
	*	zoneId        游戏区服                                         
	*	zoneName      游戏区服名称                                     
	*	balance       角色余额                                       
	*	partyName     帮派名称   
    * */
   public void doSetExtData( String roleInfo )
   {
	   
	   // mJSONObject is replaced before the fields are read. A JSON that parses but lacks a key is
	   // therefore still kept for pay, even though the report fails.
	   try {
		   Map<String,String> datas = new HashMap<String,String>();
		   
		   mJSONObject = new JSONObject(roleInfo);
		   
		   
		   //1 进服  2 创角  3 升级
		   int  extdataType  = mJSONObject.getInt(_id);
		   if( 1 ==  extdataType )
			   datas.put("_id","enterServer");
		   else if( 2 ==  extdataType  )
			   datas.put("_id","createRole");
		   else if( extdataType == 3)
			   datas.put("_id","levelUp");
		   else
			   datas.put("_id","enterServer");
		   
		   // getString throws when a key is absent, so all nine keys must be present. An empty
		   // partyName is reported as 无帮派.
		   datas.put("roleId", mJSONObject.getString(roleid));
		   datas.put("roleName", mJSONObject.getString(rolename));
		   datas.put("roleLevel", mJSONObject.getString(roleLevel));
		   datas.put("zoneId", mJSONObject.getString(seiverid));          //游戏区服
		   datas.put("zoneName", mJSONObject.getString(seiverNmae));		//游戏区服名称
		   datas.put("balance", mJSONObject.getString(balance));
		   datas.put("vip", mJSONObject.getString(vip));
		   
		   String partyname = mJSONObject.getString(partyName);
		   if( partyname.length() == 0 )
			   datas.put("partyName", "无帮派");
		   else	   
			   datas.put("partyName", partyname);
		   
		   JSONObject obj = new JSONObject(datas);
		   GameProxy.getInstance().setExtData( mActivity, obj.toString() );   
	   }catch( Exception e )
	   {
		   e.printStackTrace();
		   
		   //数据解析错误
		   Toast.makeText(mActivity, "数据解析失败，上传失败",Toast.LENGTH_LONG).show();
	   }
	   

   }
   
   
   /**退出*/
   public void doExit()
   {
	   try
	   {
	    	// The SDK calls onExit when it handles the exit itself, or onNo3rdExiterProvide so
	    	// that the game shows its own confirm dialog. Both exit paths call applicationDestroy
	    	// before finish, and 继续 only closes the dialog.
	    	GameProxy.getInstance().exit( mActivity, new XMExitCallback() {
	    		
	    		@Override
	    		public void onNo3rdExiterProvide() 
	    		{
	    			AlertDialog ait = new AlertDialog.Builder( mActivity )
	    			.setTitle( R.string.message )
	            	.setMessage(R.string.backPressed_msg)
	            	.setCancelable(false)
	            	.setPositiveButton("退出", new DialogInterface.OnClickListener() {
	            		@Override
	            		public void onClick(DialogInterface dialog, int which) {
	            			GameProxy.getInstance().applicationDestroy( mActivity );
	            			mActivity.finish();
	            		}
	            	})
	            	.setNegativeButton("继续", new DialogInterface.OnClickListener() {
	            		@Override
	            		public void onClick(DialogInterface dialog, int which) {

	            		}
	            	}).create();
	    			
	    			ait.show();
	    		}


	    		@Override
	    		public void onExit() {
	    			GameProxy.getInstance().applicationDestroy( mActivity );
	    			mActivity.finish();
	    		}
	    	});
	   }catch( Exception e )
	   {
		   e.printStackTrace();
	   }
   }
}
