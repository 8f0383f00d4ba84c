/*
 * Reads integer constants from the app's resources by id, on each call.
 */
package me.welrotor.movie.util;

import me.welrotor.movie.app.WelroTorApp;

/**
 * 请求代码的封装，(通过资源文件访问常量)
 *
 */
public abstract class ReqCode
{
	public static int get(int id) {
		return WelroTorApp.getWelroTorApp().getResources().getInteger(id);
	}
}
