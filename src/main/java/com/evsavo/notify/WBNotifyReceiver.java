/*
 * Turns the notify service's broadcasts into INotifyHandler calls: registerTo listens for the
 * service's receiver action, and onReceive passes a message extra to handleNotify or, when there
 * is none, the connection-state extra to onNetStatusChange. Equality and hashing depend only on
 * the handler.
 */
package com.evsavo.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evsavo.notify.model.bean.NFMessage;
import com.evsavo.notify.net.INotifyHandler;

/**
 * @category 将广播封装成接收器
 */
public class WBNotifyReceiver extends BroadcastReceiver
{
	private INotifyHandler handler;

	public WBNotifyReceiver(INotifyHandler handler)
	{
		this.handler = handler;
	}

	/*
	 * 从广播中获取转换成接收器接受（公共接口）
	 */
	public void registerTo(Context context)
	{
		// Clears any earlier registration of this receiver before registering it again.
		unRegister(context);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(WBNotifyService.getReceiverAction(context));
		context.registerReceiver(this, filter);
	}

	/*
	 * 在注册前先尝试清除可能存在的监听器
	 */
	public void unRegister(Context context)
	{
		try
		{
			// Android throws when this receiver is not registered; the exception is ignored so
			// that a first registration goes through.
			context.unregisterReceiver(this);
		} catch (Exception e)
		{
		}
	}

	/*
	 * 当广播到达时，封装后接受
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		NFMessage msg = (NFMessage) intent.getSerializableExtra("MESSAGE_DATA");
		// Defaults to true, so a broadcast carrying neither extra reports a connected state.
		boolean conntectState = intent.getBooleanExtra("CONNECT_STATE", true);
		if(msg != null)//判断消息类型
		{
			handler.handleNotify(msg);
		} else
		{
			handler.onNetStatusChange(conntectState);
		}
	}

	@Override 
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((handler == null) ? 0 : handler.hashCode());
		return result;
	}

	@Override 
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WBNotifyReceiver other = (WBNotifyReceiver) obj;
		if (handler == null)
		{
			if (other.handler != null)
				return false;
		} else if (!handler.equals(other.handler))
			return false;
		return true;
	}
}
