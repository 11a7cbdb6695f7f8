/*
 * Base Activity that records the id of the thread running its latest onCreate or onNewIntent and
 * tries to build a LayoutInflater when created; subclasses must supply handleMessage.
 */
package com.example.pluginframeworklib.parasitifer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;

/**
 * 宿主应用里的插件Activity都必须继承此类
 */
public abstract class PluginBaseActivity extends Activity
{
	
	/**
	 * 消息被触发
	 * 
	 * @param msg
	 *            消息
	 */
	public abstract void handleMessage(Message msg);
	
	/**
	 * Built during field initialization with this activity, before onCreate has run.
	 */
	private Handler		handler	= new PluginHandler(this);
	private int			threadId;
	private LayoutInflater				inflater;
	/**
	 * Any Throwable from LayoutInflater.from leaves inflater null and yields false; onCreate
	 * ignores the result.
	 */
	private boolean initInflater(){
		try{
			inflater = LayoutInflater.from(this);
		}catch(Throwable e){
			inflater = null;
		}
		return inflater != null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
    	this.threadId = android.os.Process.myTid();

    	super.onCreate(savedInstanceState);
        this.initInflater();
	}
	@Override
	protected void onNewIntent(Intent intent)
	{
    	this.threadId = android.os.Process.myTid();

    	super.onNewIntent(intent);
	}
	
	
}
