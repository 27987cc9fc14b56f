package com.cyvolio.phone.data;

import android.content.ContentValues;
import android.content.Context;

import com.cyvolio.phone.business.BusinessCallback;

/**
 * Key-value storage split into named stores.
 */
public abstract class DataManager {

	/**
	 * Store names passed as databaseName; InstallReportHandler writes the "plugin_settings"
	 * literal directly, so the two must stay equal.
	 */
	public static final String SETTINGS = "plugin_settings";
	public static final String ACCOUNTS  = "plugin_accounts";
	
	/**
	 * 保存一个键值对
	 * @param context 上下文对象
	 * @param databaseName 存储名称
	 * @param contentValues 要保存的键-值集合
	 * @param businessCallback 对于返回的结果处理的回调
	 */
	public abstract void saveValues(Context context, String databaseName, ContentValues contentValues, BusinessCallback businessCallback);

	/**
	 * 读取值
	 * @param context 上下文对象
	 * @param databaseName 存储名称
	 * @param key 获取值所对应的键
	 * @param businessCallback 对于返回的结果处理的回调
	 */
	public abstract String loadValue(Context context, String databaseName,
			String key, BusinessCallback businessCallback);

}
