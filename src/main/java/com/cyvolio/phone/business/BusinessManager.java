/*
 * Abstract entry point for the phone plugin's account, charge, storage and reporting operations.
 * The static factory always returns a DefaultBusinessManager. Each instance builds its own
 * protocol and data manager from the constructor arguments. xlApplicationContext is a single
 * static field shared by all instances, so whatever one instance initializes, the others see.
 */
package com.cyvolio.phone.business;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.cyvolio.phone.data.DataManager;
import com.cyvolio.phone.data.SharedPreferencesDataManager;
import com.cyvolio.phone.protocol.BaseProtocol;
import com.cyvolio.phone.protocol.ThreadPoolProtocol;
import com.cyvolio.phone.protocol.sender.SenderFactory;
import com.cyvolio.phone.util.ReportType;
import com.cyvolio.phone.util.XLApplicationContext;
import com.cyvolio.phone.util.XLContext;
import com.cyvolio.phone.vo.User;

import java.util.Map;

public abstract class BusinessManager {
	protected Context context;
	protected Handler handler;
	protected BaseProtocol protocol;
	protected DataManager dataManager;

	/**
	 * Callers use this factory instead of a constructor, and the senderFactory is passed on to the
	 * protocol that executes requests.
	 */
	public static BusinessManager getBusinessManager(Context context,
			Handler handler, SenderFactory senderFactory) {
		return new DefaultBusinessManager(context, handler, senderFactory);
	}

	/**
	 * Static, so it is null until an init fills it, and from then on one value serves every
	 * instance.
	 */
	public static XLApplicationContext xlApplicationContext;

	public BusinessManager(Context context, Handler handler,
			SenderFactory senderFactory) {
		this.context = context;
		this.handler = handler;
		protocol = new ThreadPoolProtocol(senderFactory);
		dataManager = new SharedPreferencesDataManager();
	}

	public abstract void init(XLContext xlContext);

	public abstract void login(User user);

	public abstract void register(User user);

	public abstract void getOrder(String costprice, String chargetype);

	public abstract void getOrder(String cardamt, String cardno,
			String cardpasswd, String cardtype);

	public abstract void dataPersistence(String tableName, ContentValues values);

	public abstract String getSimpleData(String tableName, String key);

	public abstract void report(ReportType reportType, Map values);

}
