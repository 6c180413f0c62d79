/*
 * Becomes the process-wide handler for uncaught exceptions. On a crash it appends the stack trace
 * to a log file, shows a toast, and then either kills the process or passes the exception to the
 * handler that was installed before. getInstance returns the single shared object. init installs
 * it, and setParam decides the file, the toast text and whether to kill. Both must have run before
 * a crash for those choices to apply.
 */
package com.tellelix.voice.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获异常处理：写日志文件、提示，然后结束进程
 */
public class CatchHandler implements Thread.UncaughtExceptionHandler {

	private static CatchHandler instance;
	private Context context;
	/**
	 * This is the handler found when init ran, kept so the exception can be passed on when the
	 * process is not killed.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	private int writeLog;
	private String logDir;
	private String logFileName;
	private String toastText;
	private int killProcess;

	public static synchronized CatchHandler getInstance() {
		if (instance == null) {
			instance = new CatchHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// The check stops a second init from saving this object as its own previous handler, which
		// would make the handler call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	/**
	 * @param writeLog 1：写日志文件
	 * @param killProcess 1：结束进程，否则交给原来的处理者
	 */
	public void setParam(int writeLog, String logDir, String logFileName, String unused, String toastText,
			int killProcess) {
		this.writeLog = writeLog;
		this.logDir = logDir;
		this.logFileName = logFileName;
		this.toastText = toastText;
		this.killProcess = killProcess;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (writeLog == 1) {
			try {
				File dir = new File(logDir);
				dir.mkdirs();
				// The file is opened in append mode, so each crash adds its trace to the same
				// file.
				PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, logFileName), true));
				ex.printStackTrace(writer);
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 主线程崩溃后它的 Looper 不再运行，提示由一个有自己 Looper 的线程显示
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
		// Any value other than 1 keeps this process running and hands the exception on, if there
		// is a previous handler.
		if (killProcess == 1) {
			// 留出显示提示的时间
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		} else if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
