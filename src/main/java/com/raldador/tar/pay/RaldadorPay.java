/*
 * Singleton front for one PayInterface backend, chosen by PAY_TYPE, which the first setActivity
 * may override from a string resource. pay, exit and moreGame post messages to a Handler that the
 * first setActivity creates, and handleMessage forwards them to the backend. The backend reports
 * through onSuccess or onFaild, which repost SUCCESS or FAILD to the same handler. The caller's
 * callback, the follow-up updates and the toast therefore run there. The busy flags under_pay,
 * exitFlag and moreGame_flag block repeat requests until their message is handled, so setActivity
 * must run before any of these calls.
 */
package com.raldador.tar.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.raldador.a.a_2;
import com.raldador.tar.c.ab;
import com.raldador.tar.g.a.i;

import java.util.HashSet;
import java.util.List;

/**
 * 支付 
 *
 */
public class RaldadorPay implements Handler.Callback,RaldaDorPayCallback{
	/**
	 * A5平台
	 */
	public static final int A5LIB_PAY = 0x20;
	/**
	 * 移动平台
	 */
	public static final int MM_PAY = 0x1;
	/**
	 * 联通平台
	 */
	public static final int CU_PAY = 0x2;
	/**
	 * 电信平台
	 */
	public static final int CT_PAY = 0x4;
	/**
	 * 网易平台
	 */
	public static final int CM_PAY = 0x8;

	/**
	 * 百度平 台
	 */
	public static final int BAIDU_PAY = 0x10;

	/**
	 * 免费平台
	 */
	public static final int FREE_PAY = 0x0;
	/**
	 * 支付平台类型
	 */
	public static int PAY_TYPE = A5LIB_PAY;


	/**
	 * 过滤的APP
	 */
	public static final HashSet app_filter = new HashSet();

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static RaldadorPay instance = null;

	private static final int PAY = 1;

	private static final int SUCCESS = 2;

	private static final int FAILD = 3;
	/**
	 *退出
	 */
	private static final int EXIT = 4;
	/**
	 * 更多游戏
	 */
	private static final int MORE_GAME = 5;

	private static final int SHARE = 6;

	/**
	 * Set when pay accepts a request and cleared only when SUCCESS or FAILD is handled; while it
	 * is set, pay returns false.
	 */
	private boolean under_pay = false;
	
	
	private RaldaDorPayCallback callback = null;
	
	private int feeIndex = -1;
	
	private PayInterface pay = null;
	
	private Handler handler = null;


	private Activity activity = null;
	
	private Context context =null;
	private boolean exitFlag = false;
	private boolean moreGame_flag = false;

	/**
	 * Cache for getVersionCode; -1 means not yet read.
	 */
	private int version = -1;

	static{
		app_filter.add("com.muzhiwan.gamehelper.memorymanager");
		app_filter.add("com.huluxia.gametools");
		app_filter.add("com.xiongmaoxia.gameassistant");
		app_filter.add("com.saitesoft.gamecheater");
		app_filter.add("cn.mc.sq");
		app_filter.add("com.paojiao.youxia");
		app_filter.add("org.sbtools.gamehack");
		app_filter.add("org.sbtools.gamespeed");
		app_filter.add("mobi.rimppi.ighjkq.ku");
		app_filter.add("com.kgfhjfdkfjfjj.model");
		app_filter.add("com.xxassistant");
		
	}
	
	/**
	 * BAIDU_PAY and any unlisted value, for example 0x40, both fall back to FreePay.
	 */
	private PayInterface createPay(){
		PayInterface pay = null;
		switch(PAY_TYPE){
		case FREE_PAY:
			pay = new FreePay();
			break;
		case MM_PAY:
			pay = new MMPay();
			break;
		case CU_PAY:
			pay = new CUPay();
			break;
		case CM_PAY:
			pay = new CMPay();
			break;
		case CT_PAY:
			pay = new CTPay();
			break;
		case BAIDU_PAY:
			pay = new FreePay();
			break;
		case A5LIB_PAY:
			pay = new A5Pay();
			break;
		default:
			a_2.b();
			pay = new FreePay();
			break;
		}
		return pay;
	}
	/**
	 * 获得实例
	 * @return 
	 */
	public static RaldadorPay getInstance(){
		if(instance == null)
			instance = new RaldadorPay();
		return instance;
	}
	
	/**检测是否安装了过滤列表中的应用
	 * @return 找到的应用名称，没有则为null
	 */
	public  String checkCrackApp(){
		// Scans every installed package, lowercases its name and looks it up in app_filter, then
		// returns the label of the first match. It needs context, which the first setActivity with
		// a non-null activity sets.
		List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
		for(PackageInfo pi:list)
		{	
			String packname = pi.packageName;
			a_2.a();
				if(app_filter.contains(pi.packageName.toLowerCase())){
					String name = pi.applicationInfo.loadLabel(context.getPackageManager()).toString();
					String log = "找到" + name;
					a_2.a();
					return name;
				}
		}
		return null;
	}

	public String getAbout(){
		// Once a backend exists, its text replaces the built-in text.
		if(pay != null)
			return pay.getAbout();
		return "公司名称：示例科技有限公司\n客服电话：000-00000000,4000000000\n客服邮箱：service@support.example";
	}
	/**
	 * 消息处理回调
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == SUCCESS){
			callback.onSuccess(msg.arg1);
			callback = null;
			under_pay = false;
			// arg1 is the fee index; any of indices 3, 4 or 5 sets L[0] the first time only.
			if(msg.arg1>2&&msg.arg1<6&&!ab.a().L[0]){
				ab.a().L[0]=true;
				ab.a().U=i.b[ab.a().i_2];
				ab.a().w().F();
			}
			if(msg.arg1==4&&ab.a().ad[5]==0){
				// The stored mark is a byte, so the sum wraps; with X=1, V=2 and W=3 it is
				// 1+2+12=15. Because the check is ad[5]==0, a sum that wraps to 0 leaves it open
				// to being set again.
				ab.a().ad[5]=(byte)(ab.a().X+ab.a().V+ab.a().W*4);
				ab.a().c(true);
				String log = "购买了15元计费点"+ab.a().ad[5];
				a_2.a();
			}
			if(msg.arg1==5&&ab.a().ad[6]==0){
				ab.a().ad[6]=(byte)(ab.a().X+ab.a().V+ab.a().W*4);
				ab.a().c(true);
				String log = "购买了30元计费点"+ab.a().ad[6];
				a_2.a();
			}
			Toast.makeText(activity,"购买成功", Toast.LENGTH_SHORT).show();
		}else if(msg.what == FAILD){
			callback.onFaild(msg.arg1);
			callback = null;
			under_pay = false;
			Toast.makeText(activity,"支付失败", Toast.LENGTH_SHORT).show();
		}else if(msg.what == PAY){
			// Runs on the handler thread; the backend answers through this object's onSuccess or
			// onFaild, not the caller's callback.
			if(pay != null){
				a_2.b();
				pay.pay(feeIndex, this);
			}
		}else if(msg.what == MORE_GAME){
			if(pay != null)
				pay.moreGame();
			moreGame_flag = false;
		}else if(msg.what == EXIT){
			if(pay != null)
				pay.exit();
			exitFlag = false;
		}else if(msg.what == SHARE){
			// The cast assumes that under A5LIB_PAY the backend is an A5Pay and that msg.obj holds
			// a ShareMessage.
			if(PAY_TYPE == A5LIB_PAY){
				ShareMessage sm = (ShareMessage) msg.obj;
				((A5Pay)pay).shareToWeibo(msg.arg1, sm.text, sm.image);
			}else{
				Toast.makeText(activity, "本功能尚未开启，敬请期待...", Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}
	/**
	 * 购买请求
	 * @param index
	 * @param callback
	 * @return
	 */
	public boolean pay(int index,RaldaDorPayCallback callback){
		// A true result only means the request was queued; the outcome arrives later through the
		// callback.
		if (under_pay||pay == null)
			return false;
		this.under_pay = true;
		this.callback = callback;
		this.feeIndex = index;
		handler.sendEmptyMessage(PAY);
		return true;
	}

	/**
	 * 当Activity销毁时调用
	 * @param activity
	 */
	public void onDestroy(Activity activity) {
		// Detaches only when the current activity is destroyed, so destroying an older activity
		// after a newer one was set leaves the backend bound.
		if(activity == this.activity && activity != null){
			this.activity = null;
			if(pay != null)
				pay.setActivity(null);
		}
	}

	/**
	 * 当activity第一次启动，以及每次显示的时候调用
	 * @param activity_i
	 */
	public void setActivity(Activity activity_i){
		// On the first call only, the Handler binds to the calling thread's Looper and the pay
		// type is read; activity_i must not be null here.
		if(handler == null){
			handler = new Handler(this);
			int id =activity_i.getResources().getIdentifier("raldador_pay_type", "string", activity_i.getPackageName());
			if(id > 0){
				try{
					// Parsed as decimal, so "1" selects MM_PAY and "32" selects A5LIB_PAY (0x20);
					// a bad value keeps the current type.
					PAY_TYPE = Integer.parseInt(activity_i.getString(id));
				}catch(Exception e){
				}
			}
		}
		
		if(activity_i != null){
			// The backend is created once; later calls only rebind it to the new activity.
			if(pay == null)
				pay = createPay();
			if(pay != null)
				pay.setActivity(activity_i);
		}else if(pay != null){
			pay.setActivity(null);
		}
		
		activity = activity_i;
		// Context is taken once, from the first non-null activity; the URL returned here is not
		// used.
		if(context == null && activity_i != null){
			context = activity_i.getApplicationContext();
			getDownloadURL();
			a_2.b();
		}
		
	}

	/**
	 * 退出
	 */
	public void exit() {
		// A second exit is ignored until the EXIT message has been handled.
		if(exitFlag)return;
		exitFlag = true;
		handler.sendEmptyMessage(EXIT);
	}
	

	/**
	 * 是否支持退出
	 * @return
	 */
	public boolean hasExit(){
		if(pay != null)
			return pay.hasExit();
		else
			a_2.b();
			return false;
			
	}
	/**
	 * 更多游戏
	 */
	public void moreGame() {
		if(moreGame_flag)return;
		moreGame_flag = true;
		handler.sendEmptyMessage(MORE_GAME);
	}
	/**
	 * 是否支持更多游戏
	 * @return
	 */
	public boolean hasMoreGame(){
		if(pay != null)
			return pay.hasMoreGame();
		else 
			return false;
	}

	@Override
	public void onSuccess(int index) {
		// The backend may call this from any thread; posting moves the caller's callback onto the
		// handler thread.
		Message msg = new Message();
		msg.what = SUCCESS;
		msg.arg1 = index;
		handler.sendMessage(msg);
	}


	@Override
	public void onFaild(int index) {
		Message msg = new Message();
		msg.what = FAILD;
		msg.arg1 = index;
		handler.sendMessage(msg);
	}
	
	public void onPause(){
		if(pay != null) pay.onPause();
	}
	
	public void onResume(){
		if(pay != null) pay.onResume();
	}
	/**
	 * 获得游戏IDString
	 * @return
	 */
	public String getGameID(){
		String url = "";
		if(context != null){
			int id =context.getResources().getIdentifier("a5_user_record_info_game_id", "string", context.getPackageName());
			if(id != 0){
				url = context.getResources().getString(id);
			}
		}
		return url;
	}
	/**
	 * 获得分享文本
	 * @return
	 */
	public String getSharedText(){
		String text = "";
		if(context != null){
			int id =context.getResources().getIdentifier("shared_text", "string", context.getPackageName());
			if(id != 0){
				text = context.getResources().getString(id);
			}
		}
		// The game ID G is added only after non-empty shared text T, and the download URL U brings
		// its own ID. So T, G and U give T+G+U+G, and an empty T gives U+G.
		if(text.length() > 0)
			text += getGameID();
		text += getDownloadURL();
		return text;
	
	}
	/**
	 * 获得客户端下载路径
	 * @return
	 */
	public String getDownloadURL(){
		String url = "";
		if(context != null){
			int id =context.getResources().getIdentifier("client_download_url", "string", context.getPackageName());
			if(id != 0){
				url = context.getResources().getString(id);
			}
		}
		// An empty URL stays empty instead of becoming just the game ID.
		if(url.length() > 0) url += getGameID();
		return url;
	}
	

	public String getVersionUrl(){
		String url = "";
		if(context != null){
			int id =context.getResources().getIdentifier("app_info_url", "string", context.getPackageName());
			if(id != 0){
				url = context.getResources().getString(id);
			}
		}
		return url;
	}
	public int getVersionCode(){
		int vn = 0;
		// Cached once read; if the lookup throws, -1 is returned and the next call tries again.
		if(version > 0) return version;
		try {
			vn = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode;
			version = vn;
		}catch(Exception e){
			
		}
		return version;
	}
	/**
	 * 分享
	 */
	public void share(int type,String text,String image) {
		String log = "分享调用，类型 " + type;
		a_2.b();
	}
	/**
	 * 声音是否支持
	 * @return
	 */
	public boolean isMusicEnable() {
		// Under CM_PAY the backend decides whether music is on; otherwise ab's p flag decides.
		if(PAY_TYPE == RaldadorPay.CM_PAY)
			return CMPay.hasMusic();
		return ab.a().p;
	}

	/**
	 * Carries the text and image in a SHARE message's obj.
	 */
	static class ShareMessage
	{
		String text;
		String image;
		
		public ShareMessage(String text,String image)
		{
			this.text = text;
			this.image = image;
		}
		
	}
	
}
