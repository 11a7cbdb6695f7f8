/*
 * Host Activity base that forwards lifecycle callbacks and input events by reflection to a plugin
 * object, whose class and instance PluginManager looks up by getPluginName(). onCreate obtains the
 * manager and registers this activity as its listener, and onDestroy unregisters it last.
 * Lifecycle calls reach the plugin after the host's super call. Key and touch dispatch ask the
 * plugin first and fall back to the Activity default unless the plugin returns true.
 */
package com.example.pluginframeworklib.parasitifer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Method;

/**
 * 宿主应用里的Activity都继承此类
 * 
 */

public abstract class PluginLoaderActivity extends PluginBaseActivity implements PluginManager.PluginManagerListener
{
	private PluginManager	pluginManager;

	Bundle                  savedState;
	Handler handler2 = new Handler();
	Runnable pendingTask = new PluginRunnable(this);
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// 先试试插件中有没有特留一手，如果有，则走他的路
		if (pluginManager.isPluginLoaded(getPluginName()))
		{
			// invokePluginMethod yields null when the plugin lacks the method or the call throws,
			// so both null and false leave the event to the Activity default below.
			Boolean ret = (Boolean) this.invokePluginMethod("dispatchKeyEvent", new Class[] { KeyEvent.class }, new Object[] { event });
			if (ret != null)
			{
				// 如果有返回值，并且返回值呀正是我们期望的
				if (ret == true) return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// 先试试插件中有没有特留一手，如果有，则走他的路
		if (pluginManager.isPluginLoaded(getPluginName()))
		{
			Boolean ret = (Boolean) this.invokePluginMethod("dispatchTouchEvent", new Class[] { MotionEvent.class }, new Object[] { ev });
			if (ret != null)
			{
				// 如果有返回值，并且返回值呀正是我们期望的
				if (ret == true) return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (pluginManager.isPluginLoaded(getPluginName()))
		{
			// The int arguments are boxed into the Object array, and Method.invoke unboxes them to
			// match int.class.
			this.invokePluginMethod("onActivityResult", new Class[] { int.class, int.class, Intent.class }, new Object[] { requestCode, resultCode,
				data });
		}
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (pluginManager.isPluginLoaded(getPluginName()))
		{
			// Reflection treats null parameter types as an empty array, so this finds the
			// no-argument onAttachedToWindow.
			this.invokePluginMethod("onAttachedToWindow", null, null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must run first, because every other override dereferences pluginManager and it is
		// assigned only here.
		pluginManager = PluginManager.getInstance(this);
		pluginManager.registerListener(getPluginName(), this);
		super.onCreate(savedInstanceState);
		this.savedState = savedInstanceState;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// 先试试插件中有没有特留一手，如果有，则走他的路
		if (pluginManager.isPluginLoaded(getPluginName())) this.invokePluginMethod("onDestroy", null, null);

		// Unregistered after the plugin's onDestroy has run, so the listener is still in place for
		// that final call.
		pluginManager.unregisterListener(getPluginName());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 先试试插件中有没有特留一手，如果有，则走他的路
		if (pluginManager.isPluginLoaded(getPluginName()))
		{
			Boolean ret = (Boolean) this.invokePluginMethod("onKeyDown", new Class[] { int.class, KeyEvent.class }, new Object[] { keyCode, event });
			if (ret != null)
			{
				// 如果有返回值，并且返回值呀正是我们期望的
				if (ret == true) return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// 先试试插件中有没有特留一手，如果有，则走他的路
		if (pluginManager.isPluginLoaded(getPluginName()))
		{
			Boolean ret = (Boolean) this.invokePluginMethod("onKeyUp", new Class[] { int.class, KeyEvent.class }, new Object[] { keyCode, event });
			if (ret != null)
			{
				// 如果有返回值，并且返回值呀正是我们期望的
				if (ret == true) return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (pluginManager.isPluginLoaded(getPluginName()))
		{
			this.invokePluginMethod("onNewIntent", new Class[] { Intent.class }, new Object[] { intent });
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		// 先试试插件中有没有特留一手，如果有，则走他的路
		if (pluginManager.isPluginLoaded(getPluginName())) this.invokePluginMethod("onPause", null, null);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// 先试试插件中有没有特留一手，如果有，则走他的路
		if (pluginManager.isPluginLoaded(getPluginName())) this.invokePluginMethod("onResume", null, null);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
        // 先试试插件中有没有特留一手，如果有，则走他的路
		if (pluginManager.isPluginLoaded(getPluginName())) this.invokePluginMethod("onStart", null, null);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		
		// 先试试插件中有没有特留一手，如果有，则走他的路
		if (pluginManager.isPluginLoaded(getPluginName())) this.invokePluginMethod("onStop", null, null);
	}

	public abstract String getPluginName();

	/**
	 * 利用java反射机制调用插件类的方法
	 * 
	 * @param methodName
	 *            方法名
	 * @param paramTypes
	 *            参数类型
	 * @param params
	 *            参数
	 * @return 方法的返回值
	 */
	@SuppressWarnings("unchecked")
	public <T> T invokePluginMethod(String methodName, Class<?>[] paramTypes, Object[] params)
	{
		try
		{
			// The class and instance are fetched from the manager on every call rather than cached
			// in this activity.
			Method mt = findMethod(pluginManager.getPluginClass(getPluginName()), methodName, paramTypes);
			if (mt != null)
			{
				// Needed because findMethod can return a private or protected method declared on
				// the plugin class or one of its ancestors.
				mt.setAccessible(true);
				// A primitive return such as boolean comes back boxed. An exception thrown inside
				// the plugin arrives wrapped in InvocationTargetException, is logged below, and
				// null is returned.
				return (T) mt.invoke(pluginManager.getPluginInstance(getPluginName()), params);
			} else
			{
				ErrorLogger.log(new Exception("invoke plugin method: " + methodName + " is not found!"));
			}
		} catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		return null;

	}

	/**
	 * 查找方法，父类找不到就一直向上查，一直到Object
	 */
	protected Method findMethod(Class<?> cls, String methodName, Class<?>[] paramTypes)
	{
		// Searches from cls toward Object. getDeclaredMethod finds a method of any visibility
		// declared on this class, and getMethod finds public ones, including inherited ones. If
		// both fail, the search moves up one level. Example: a protected onPause declared only on
		// the plugin's parent fails both lookups on the plugin class and is then found by
		// getDeclaredMethod one level up.
		if (cls == null) return null;
		Method method = null;
		try
		{
			method = cls.getDeclaredMethod(methodName, paramTypes);
		} catch (Exception e)
		{
			try
			{
				method = cls.getMethod(methodName, paramTypes);
			} catch (Exception e1)
			{
				// Object's superclass is null, so the search ends there and returns null.
				if (cls.getSuperclass() == null) { return null; }
				method = findMethod(cls.getSuperclass(), methodName, paramTypes);
			}

		}

		return method;
	}
}
