/*
 * Stores notification and login state in the private SharedPreferences file "message" and opens it
 * again in every call. Setters write with commit, which saves synchronously and returns a success
 * flag that these methods ignore. When a key is absent, getters fall back to defaults:
 * notifications on, logged out, and empty strings for the mobile, password and uid.
 */
package com.ralnelor.android.tools;

import android.content.Context;
import android.content.SharedPreferences;

import core.AppContext;

/**
 *
 * 信息提醒
 */
public class MessageNotifyTool {

	/**
	 * 改变消息提醒状态
	 */
	public static void changeMessageState(Boolean stat) {
		// stat is unboxed for putBoolean, so passing null throws a NullPointerException.
		SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
		message.edit().putBoolean("notice_volice_on", stat).commit();
	}

	/**
	 * 判断状态
	 */
	public static Boolean getMessageState() {
		SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
		// Defaults to true, so notifications count as on until changeMessageState is first called.
		return message.getBoolean("notice_volice_on", true);
	}


	/**
	 * 获取登录的手机号
	 * @return
	 */
	public static String getLoginMobile() {
		SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
		return message.getString("LoginMobile", "");
	}

	/**
	 * 获取登录的密码
	 * @return
	 */
	public static String getLoginPwd() {
		SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
		return message.getString("LoginPwd", "");
	}

	/**
	 * 设置当前登陆的手机号
	 * @param mobile
	 */
	public static void setLoginMobile(String mobile) {
		SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
		// A null mobile makes putString remove the key, after which getLoginMobile returns the
		// empty string.
		message.edit().putString("LoginMobile", mobile).commit();
	}

	/**
	 * 设置当前登陆的密码
	 * @param pwd
	 */
	public static void setLoginPwd(String pwd) {
		SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
		message.edit().putString("LoginPwd", pwd).commit();
	}
	/**
	 * 设置用户的id
	 * @param uid
	 */
	public static void setUid(String uid) {
		SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
		message.edit().putString("uid", uid).commit();
	}

	/**
	 * 获取用户的id
	 * @return
	 */
	public static String getUid() {
		SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
		return message.getString("uid", "");
	}

	/**
	 * 设置是否登录
	 * @param isLogin
	 */
	public static void setIsLogin(Boolean isLogin) {
		SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
		// As in changeMessageState, a null isLogin throws when it is unboxed.
		message.edit().putBoolean("isLogin", isLogin).commit();
	}

	/**
	 * 获取是否登录
	 * @return
	 */
	public static Boolean getIsLogin() {
		SharedPreferences message = AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
		// Defaults to false, so a fresh install reads as logged out.
		return message.getBoolean("isLogin", false);
	}

}
