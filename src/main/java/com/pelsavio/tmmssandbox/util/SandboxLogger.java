/*
 * Mirrors info, warning and error messages both to logcat and to a rolling log4j file named after
 * the proxy process, while verbose and debug calls do nothing and return 0. The file logger is
 * configured lazily on the first info, warning or error call. A shared flag stops a log call made
 * from inside the logger's own setup or write from re-entering it; such a call finds the flag set
 * and goes to logcat only. Every method returns the result of the underlying android.util.Log
 * call, or 0 for the no-op levels.
 */
package com.pelsavio.tmmssandbox.util;

import android.os.Process;
import android.util.Log;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SandboxLogger {
	/**
	 * Set while the logger is being configured or is writing; any log call that sees it set skips
	 * the file and logs only to logcat.
	 */
	private static final AtomicBoolean logging = new AtomicBoolean(false);
	/**
	 * Cleared only after a successful configure, so a failed setup is attempted again on the next
	 * info, warning or error call.
	 */
	private static boolean needsInit = true;
	private static Logger logger = null;
	public static int logVerbose(String tag,String message){
		return 0;
	}
	public static int logVerbose(String tag,String message,Throwable t){
		return 0;
	}
	private static boolean ensureLogInit(){
		if(needsInit && !logging.get())
		{
			try {
				logging.set(true);
				LogConfigurator logConfigurator = new LogConfigurator();
				// The file sits in the IO handler's data directory; for a proxy process name "p"
				// it is named tmmssandbox_p.log.
				String fileName = new File(TmmsSandbox.getIOHandler().getDataDir(),
						"tmmssandbox_" + SandboxActivityThread.getProxyProcessName() + ".log").getAbsolutePath();
				logConfigurator.setFileName(fileName);
				logConfigurator.setRootLevel(Level.DEBUG);
				logConfigurator.setFilePattern("%d %-5p %m%n");
				// The file rolls at 2 * 1024 * 1024 = 2097152 bytes and 2 backups are kept, so
				// each process keeps about three such files.
				logConfigurator.setMaxFileSize(2 * 1024 * 1024L);
				logConfigurator.setMaxBackupSize(2);
				logConfigurator.setUseFileAppender(true);
				logConfigurator.setUseLogCatAppender(false);
				logConfigurator.configure();
				logger = Logger.getLogger(SandboxLogger.class);

				logger.info(Process.myPid()+" log init");

				Log.i("Log","log init");
				needsInit = false;
			} catch (Exception e) {
				// A setup failure is reported only to logcat, because logging it through this
				// class would try to initialise again.
				Log.e("Log", "init error", e);
			}
			finally{
				logging.set(false);
			}
		}
		return logger!=null;

	}
	public static boolean isLoggable(String tag, int level){
		return Log.isLoggable(tag,level);
	}
	public static int logDebug(String tag,String message){
		return 0;
	}
	public static int logInfo(String tag,String message,Throwable t){
		if(ensureLogInit()){
			if(!logging.get()) {
				logging.set(true);
				// File lines carry the pid and thread id first, e.g. "1234 5678 Tag: text"
				// followed by the stack trace; the logcat call below runs whether or not the file
				// write happened.
				logger.info(Process.myPid() + " "+Process.myTid()+" "+tag + ": " + message + " " + Log.getStackTraceString(t));
				logging.set(false);
			}
		}
		return Log.i(tag, message, t);
	}
	public static int logInfo(String tag,String message){
		if(ensureLogInit()){
			if(!logging.get()) {
				logging.set(true);
				logger.info(Process.myPid() + " "+Process.myTid()+" "+tag + ": " + message);
				logging.set(false);
			}
		}
		return Log.i(tag, message);
	}

	public static int logWarning(String tag,String message,Throwable t){
		if(ensureLogInit())
		{
			if(!logging.get()) {
				logging.set(true);
				logger.warn(Process.myPid() + " "+Process.myTid()+" "+tag + ": " + message + " " + Log.getStackTraceString(t));
				logging.set(false);
			}
		}
		return Log.w(tag, message, t);
	}
	public static int logWarning(String tag,String message){
		if(ensureLogInit())
		{
			if(!logging.get()) {
				logging.set(true);
				logger.warn(Process.myPid() + " "+Process.myTid()+" "+tag + ": " + message);
				logging.set(false);
			}
		}
		return Log.w(tag,message);
	}
	public static int logError(String tag,String message,Throwable t){
		if(ensureLogInit())
		{
			if(!logging.get()) {
				logging.set(true);
				logger.error(Process.myPid() + " "+Process.myTid()+" "+tag + ": " + message + " " + Log.getStackTraceString(t));
				logging.set(false);
			}
		}
		return Log.e(tag, message, t);
	}
	public static int logError(String tag,String message){
		if(ensureLogInit())
		{
			if(!logging.get()) {
				logging.set(true);
				logger.error(Process.myPid() + " "+Process.myTid()+" "+tag + ": " + message);
				logging.set(false);
			}
		}
		return Log.e(tag,message);
	}
	/**
	 * The throwable is dropped, and debug output is a no-op either way.
	 */
	public static int logDebug(String tag,String message,Throwable t){
		return logDebug(tag, message);
	}
	/**
	 * These alias methods forward to the log* methods above, so their file and logcat behaviour is
	 * the same.
	 */
	public static int logWarn(String tag,String message,Throwable t){
		return logWarning(tag, message, t);
	}
	public static int logException(String tag,String message,Throwable t){
		return logError(tag, message, t);
	}
	public static int verbose(String tag,String message){
		return logVerbose(tag, message);
	}
	public static int debug(String tag,String message){
		return logDebug(tag, message);
	}
	public static int info(String tag,String message){
		return logInfo(tag, message);
	}
	public static int warn(String tag,String message){
		return logWarning(tag, message);
	}
	public static int warn(String tag,String message,Throwable t){
		return logWarning(tag, message, t);
	}
	public static int error(String tag,String message){
		return logError(tag, message);
	}
	public static int error(String tag,String message,Throwable t){
		return logError(tag, message, t);
	}
}
