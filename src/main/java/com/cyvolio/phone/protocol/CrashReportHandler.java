/*
 * Handles exceptions that escape protocol worker threads. It prints the trace, then sends a crash
 * report through the BusinessManager with the exception message and a one-line, URL-encoded stack
 * trace. If external storage is mounted, it also writes the raw trace to a timestamped file under
 * xlsdk/ on that storage.
 */
package com.cyvolio.phone.protocol;

import android.os.Environment;
import android.util.Log;

import com.cyvolio.phone.business.BusinessManager;
import com.cyvolio.phone.protocol.sender.DefaultSenderFactory;
import com.cyvolio.phone.util.ReportType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 抓住应用没有被捕获的异常；将该异常日志记录到手机的SD卡，并尝试向自定义的信息服务器发送log。
 */
class CrashReportHandler implements Thread.UncaughtExceptionHandler {

	final ThreadPoolProtocol owner;

	CrashReportHandler(ThreadPoolProtocol owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {

		throwable.printStackTrace();

		// The manager is looked up with the context stored on BusinessManager, a null argument,
		// and a new DefaultSenderFactory.
		BusinessManager businessManager = BusinessManager
				.getBusinessManager(
						BusinessManager.xlApplicationContext.getContext(),
						null, new DefaultSenderFactory());

		Map map = new HashMap();
		// A null message becomes an empty string, so the name entry is always present.
		map.put("name", throwable.getMessage() == null ? "" : throwable
				.getMessage());

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);

		// 将堆栈信息合并为一行并进行URL编码
		String exceptionMessage = writer.toString();
		// Line separators become spaces so the whole trace fits in one report parameter; for
		// example, "A\nB" becomes "A B" before encoding.
		exceptionMessage = exceptionMessage.replace(System
				.getProperty("line.separator"), " ");
		// The single-argument encode uses the platform default charset.
		exceptionMessage = URLEncoder.encode(exceptionMessage);
		System.out.println("exception catched: -----------" + exceptionMessage);
		map.put("info", exceptionMessage);

		// The report is sent before the storage check, so it goes out even when no file can be
		// written.
		businessManager.report(ReportType.xlsycrash, map);

		// 如果sd卡路径不可用
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.d("XLCrashHandler",
					"SD card is not avaiable/writeable right now.");
			return;
		}

		try {
			String filePath = "xlsdk/";
			// The millisecond timestamp gives each crash its own file name.
			String fileName = "xl-crashlog-" + new Date().getTime() + ".txt";

			File sdCardFile = Environment.getExternalStorageDirectory();

			File dirFile = new File(sdCardFile.getCanonicalPath() + "/"
					+ filePath);
			File file = new File(dirFile.getCanonicalPath() + "/" + fileName);
			// mkdir creates only the xlsdk level, directly under the storage root.
			if (!dirFile.exists())
				dirFile.mkdir();

			if (!file.exists()) {
				Log.d("xlsdk", "Create the file:" + fileName);
				file.createNewFile();
			}

			// The file is overwritten with the original multi-line trace, not the encoded one.
			FileOutputStream ou = new FileOutputStream(file);
			try {
				ou.write(writer.toString().getBytes());
			} finally {
				ou.close();
			}

		} catch (Exception e) {
			// Failures while writing the file are printed and not rethrown.
			e.printStackTrace();
		}
	}

}
