/*
 * Keeps a long-lived connection running on a background thread and passes what it reports to the
 * app by broadcast. startService packs client info and the server address into an Intent.
 * onStartCommand hands that Intent to startNotifyService, and it is also reached on a sticky
 * restart with a null Intent. startNotifyService saves a new configuration to SharedPreferences,
 * replaces a stale ConnectionThread and registers a listener for connectivity changes, which
 * restarts the connection once a network is available again. As the INotifyHandler, the service
 * rebroadcasts messages and connection state under the receiver action, and WBNotifyReceiver turns
 * them back into handler calls.
 */
package com.evsavo.notify;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.evsavo.lib.R;
import com.evsavo.notify.model.bean.NFClientInfo;
import com.evsavo.notify.model.bean.NFMessage;
import com.evsavo.notify.net.ConnectionThread;
import com.evsavo.notify.net.INotifyHandler;
import com.evsavo.util.L;
import com.evsavo.util.json.JsonStream;

import java.net.InetSocketAddress;

/**
 * @category 长连接服务
 */
public class WBNotifyService extends Service implements INotifyHandler
{
	/**
	 * Used as the SharedPreferences file name, as the key of the saved client info, and as the
	 * Intent extra key.
	 */
	private static final String PROP_CLIENT = "CLIENT_INFO";
	private static final String PROP_SERVER_HOST = "SERVER_ADDR_HOST";
	private static final String PROP_SERVER_PORT = "SERVER_ADDR_PORT";

	/**
	 * Current connection worker; replaced when a new configuration arrives or when the previous
	 * worker has stopped.
	 */
	private ConnectionThread runThread;
	private NFClientInfo clientInfo;
	private String serverHost;
	private int serverPort;
	/**
	 * Created and registered once, the first time a worker is started, and unregistered in
	 * onDestroy.
	 */
	private NetStateListener netListener;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(netListener != null)
		{
		    try {
		        unregisterReceiver(netListener);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
			netListener = null;
		}
		if(runThread != null)
		{
			runThread.stopThread();
			runThread = null;
		}
	}

	/**
	 * 启动服务
	 * @param context
	 */
	public static void startService(Context context, NFClientInfo clientInfo, InetSocketAddress serverAddr)//这里允许两个参数为空，是为了系统自动重启服务
	{
		Intent intent = createIntent(context, clientInfo, serverAddr);
		context.startService(intent);
	}

	/**
	 * 关闭服务
	 * @param context
	 */
	public static void stopService(Context context)
	{
		Intent intent = new Intent(context, WBNotifyService.class);
		intent.setAction(getReceiverAction(context));
		context.stopService(intent);
	}
	/**
	 * 获取服务监听器的Receiver的ACTION
	 * @param context
	 * @return
	 */
	public static String getReceiverAction(Context context)
	{
		String action =  context.getString(R.string.notify_receiver_action);
		L.info("getReceiverAction == " + action);
		return action;
	}
	/**
	 * 创建启动服务的Intent
	 * @param clientInfo 客户端信息
	 * @param serverAddr 服务器地址
	 * @return
	 */
	private static Intent createIntent(Context context,final NFClientInfo clientInfo, final InetSocketAddress serverAddr)
	{
		Intent intent = new Intent(context, WBNotifyService.class);
		intent.setAction(getReceiverAction(context));
		// May be null; startNotifyService then keeps the previous configuration instead of
		// overwriting it.
		intent.putExtra(PROP_CLIENT, clientInfo);
		
		// Without an address no host or port extras are set, so reading them gives a null host and
		// port -1.
		if(serverAddr != null)
		{
			intent.putExtra(PROP_SERVER_HOST, serverAddr.getHostName());
			intent.putExtra(PROP_SERVER_PORT, serverAddr.getPort());
		}
		
		return intent;
	}
	
	/**
	 * 自动重启服务会回调此
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A sticky restart delivers a null Intent; the empty one built here makes
		// startNotifyService fall back to the current or saved configuration.
		if(intent == null)
			intent = createIntent(this, null, null);
		startNotifyService(intent);
		
		return super.onStartCommand(intent, START_STICKY, startId);
	}
	
	/**
	 * 没网的时候会在收广播的线程里操作，而后会回到这个Service实例所。
	 * @param intent
	 */
	synchronized private void startNotifyService(Intent intent)
	{
		// Runs under the service's lock, so a start from onStartCommand and one from the
		// connectivity listener never interleave.
		L.trace(1, this.hashCode());
		
		// Only a start that carries client info counts as a new configuration: it overwrites the
		// fields, saves them and stops the old worker so that a fresh connection is made below.
		if(intent != null && intent.getSerializableExtra(PROP_CLIENT) != null)//判断clientInfo是否为空，若不为空视为启动服务赋值
		{
			L.trace(2, this.hashCode());
			//覆盖clientInfo属性
			NFClientInfo c = (NFClientInfo)intent.getSerializableExtra(PROP_CLIENT);
			this.clientInfo = c;//关键赋值点
			try
			{
				this.serverHost = intent.getStringExtra(PROP_SERVER_HOST);//关键赋值点
				this.serverPort = intent.getIntExtra(PROP_SERVER_PORT, -1);//关键赋值点
				L.info("host == " + serverHost);
				L.info("port == " + serverPort);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			
			//记住属性值
			saveClientInfo();
			//新的配置需要重新建立连接，把以前的线程停掉
			if(runThread != null)
			{
				runThread.stopThread();
				runThread = null;
			}
		}

		L.trace(3, this.hashCode());
		
		// A worker is started only when none exists or the last one has stopped, so a repeated
		// start while a connection is live changes nothing.
		if(runThread == null || runThread.isStoped())//当有网的时候会回调此方法，但是此方法在上面已经调用过，所以会判断是否有process正在进行中
		{
			L.trace(4, this.hashCode());
			
			if(runThread != null)
			{
				L.trace(5, this.hashCode());
				runThread.stopThread();
				//把以前的线程停掉
			}
			//若果当前服务启动配置为空，则去获取保存的配置
			if(clientInfo == null)
			{
				// After a restart the field is empty, so the client info is restored from the
				// saved JSON.
				clientInfo = getClientInfo();
				L.trace(5.1, this.hashCode());
			}

			L.trace(6, this.hashCode());
			// Host and port always come from the preferences, not the fields; after a new
			// configuration, saveClientInfo has just written them.
			SharedPreferences sp = getSharedPreferences(PROP_CLIENT, Context.MODE_PRIVATE);
			String host = sp.getString(PROP_SERVER_HOST, null);//自启动的就是会自启动前肯定有过以上两个值为sp的值。
			int port = sp.getInt(PROP_SERVER_PORT, -1);
			runThread = new ConnectionThread(this, clientInfo, host, port);
			Thread t = new Thread(runThread);
			t.setName("WBNotifyService");
			t.start();
			L.waitObj(runThread, 5000);
			L.trace(7, this.hashCode());
			// The filter also matches the receiver action, but the listener acts only on
			// connectivity changes.
			if(netListener == null)
			{
				netListener = new NetStateListener();
				IntentFilter filter = new IntentFilter();
				filter.addAction(WBNotifyService.getReceiverAction(this));
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				registerReceiver(netListener, filter);
			}
		}
	}

	/**
	 * 保存客户端信息和服务器地址
	 */
	private void saveClientInfo()
	{
		if(clientInfo != null)
		{
			SharedPreferences sp = getSharedPreferences(PROP_CLIENT, Context.MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			// getClientInfo parses this string back with JsonStream, so the client info's toString
			// must produce JSON.
			e.putString(PROP_CLIENT, clientInfo.toString());
			e.putString(PROP_SERVER_HOST, serverHost);
			e.putInt(PROP_SERVER_PORT, serverPort);
			// commit writes synchronously, so the values are already stored when
			// startNotifyService reads them a few lines later.
			e.commit();
		}
	}

	/**
	 * 读取保存的客户端信息
	 * @return
	 */
	private NFClientInfo getClientInfo()
	{
		SharedPreferences sp = getSharedPreferences(PROP_CLIENT, Context.MODE_PRIVATE);
		String jsonString = sp.getString(PROP_CLIENT, null);

		NFClientInfo result = null;
		// Nothing saved yet gives null.
		if(jsonString != null)
			result = JsonStream.fromJson(jsonString, NFClientInfo.class);

		return result;
	}
	
	@Override
	public void handleNotify(NFMessage msg)
	{
		L.trace(msg);
		Intent intent = new Intent();
		intent.setAction(getReceiverAction(this));
		// Limits delivery to this app's own package.
		intent.setPackage(getPackageName());
		intent.putExtra("MESSAGE_DATA", msg);
		sendBroadcast(intent);
	}
	/**
	 * 网络状态改变事件
	 * @param isConnected
	 */
	@Override
	public void onNetStatusChange(boolean isConnected)
	{
		Intent intent = new Intent();
		intent.setAction(getReceiverAction(this));
		intent.setPackage(getPackageName());
		// Carries no MESSAGE_DATA extra, which is how WBNotifyReceiver tells a state change from a
		// message.
		intent.putExtra("CONNECT_STATE", isConnected);
		sendBroadcast(intent);
	}
	
	/**
	 * 将广播封装成监听器进行监听
	 * @category 网络状态监听器
	 */
	class NetStateListener extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent)//这里和信息的接受不同是不需要再判断是否是启动长连接服务的重启方法，信息则需要再startNotifyService里判断
		{
			String action = intent.getAction();
			// Broadcasts with the receiver action also reach this listener and are ignored here.
			if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
			{
				ConnectivityManager connectivityManager = 
						(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
				L.info("网络状态变更: " + ni);
				// Restarts only when no worker is running and a network is available; the null
				// Intent makes startNotifyService reuse the current or saved configuration.
				if(runThread == null || runThread.isStoped())
				{
					if(ni != null && ni.isAvailable())
					{
						startNotifyService(null);
					}
				}
			}
		}
	}
}
