/*
 * Static helpers for an emptiness test, logging, sleeping, waiting and small varargs builders.
 * Every logging method funnels into log. It joins the arguments with spaces, appends the stack of
 * the last Throwable among them, and prints to the console when the Android log call throws.
 */
package com.evsavo.util;

import android.util.Log;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 日志及集合、同步的常用方法
 */
public final class L {

	private static final String TAG = "evsavo";

	private L() {
	}

	/**
	 * null、空字符串、空集合、空Map、长度为0的数组都算空
	 */
	public static boolean isEmpty(Object o) {
		if (o == null) {
			return true;
		} else if (o instanceof CharSequence) {
			return ((CharSequence) o).length() == 0;
		} else if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		} else if (o instanceof Map) {
			return ((Map<?, ?>) o).isEmpty();
		} else if (o.getClass().isArray()) {
			return Array.getLength(o) == 0;
		}
		return false;
	}

	public static void info(Object... o) {
		log(Log.INFO, o);
	}

	public static void trace(Object... o) {
		log(Log.DEBUG, o);
	}

	/**
	 * 参数中的异常打印堆栈，第一个参数可以是null
	 */
	public static void error(Object... o) {
		log(Log.ERROR, o);
	}

	/**
	 * 输出信息及当前调用堆栈
	 */
	public static void errStack(Object... o) {
		// One extra slot holds a new Throwable whose stack is the caller's, so the output shows
		// where errStack was called. A null array still yields that single slot.
		Object[] all = o == null ? new Object[1] : new Object[o.length + 1];
		if (o != null) {
			System.arraycopy(o, 0, all, 0, o.length);
		}
		all[all.length - 1] = new Throwable("stack");
		log(Log.ERROR, all);
	}

	/**
	 * 收到的推送数据
	 */
	public static void in(Object... o) {
		// The marker and the argument array go as two items, and log renders the array with
		// deepToString, giving for example "<< [a, b]".
		log(Log.DEBUG, "<<", o);
	}

	/**
	 * 发出的推送数据
	 */
	public static void out(Object... o) {
		log(Log.DEBUG, ">>", o);
	}

	public static void pauseTime(long ms) {
		try {
			// The interruption is swallowed, so the sleep may end early and the thread's interrupt
			// flag is left cleared.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public static void notifyObj(Object o) {
		// notifyAll requires holding o's monitor. waitObj waits on that same monitor.
		synchronized (o) {
			o.notifyAll();
		}
	}

	/**
	 * 最多等待ms毫秒，ms<=0时立即返回（Object.wait(0)会一直等待）
	 */
	public static void waitObj(Object o, long ms) {
		if (ms <= 0) {
			return;
		}
		synchronized (o) {
			try {
				o.wait(ms);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * 新的可修改、可序列化列表，null给出空列表
	 */
	@SafeVarargs
	public static <T> List<T> list(T... items) {
		List<T> list = new ArrayList<T>();
		if (items != null) {
			Collections.addAll(list, items);
		}
		return list;
	}

	@SafeVarargs
	public static <T> T[] array(T... items) {
		return items;
	}

	private static void log(int level, Object... o) {
		StringBuilder sb = new StringBuilder();
		Throwable err = null;
		if (o != null) {
			for (Object item : o) {
				if (item instanceof Object[]) {
					// Arrays are printed by their contents rather than their identity hash.
					item = java.util.Arrays.deepToString((Object[]) item);
				} else if (item instanceof Throwable) {
					// Only the last Throwable keeps its stack trace, but each item is still
					// appended as text.
					err = (Throwable) item;
				}
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(item);
			}
		}
		if (err != null) {
			java.io.StringWriter sw = new java.io.StringWriter();
			err.printStackTrace(new java.io.PrintWriter(sw));
			sb.append('\n').append(sw);
		}
		String msg = sb.toString();
		try {
			Log.println(level, TAG, msg);
		} catch (Throwable e) {
			// 非Android环境（如单独运行的服务）输出到控制台
			(level >= Log.ERROR ? System.err : System.out).println(msg);
		}
	}
}
