/*
 * Holds the init listener, the activity, the initializing flag and the latest GameInitInfo;
 * SingletonHolder exposes one shared instance. notifySuccess and notifyError call the listener on
 * the main thread: directly when already there, otherwise by posting to MainHandler.handler.
 */
package app.init;

import android.app.Activity;

import app.async.MainHandler;

import com.m3839.sdk.initialize.listener.HykbInitListener;
import com.m3839.sdk.login.bean.HykbUser;

import java.util.concurrent.atomic.AtomicBoolean;

public class InitState {
	public HykbInitListener listener;
	public AtomicBoolean initializing = new AtomicBoolean(false);
	public Activity activity;
	public GameInitInfo info = new GameInitInfo(); //这里不用判空，都给个默认的

	public static class SingletonHolder {
		public static final InitState INSTANCE = new InitState();
	}

	/**
	 * 当前用户初始化成功
	 */
	public void notifySuccess(final HykbUser user) {
		if (MainHandler.isMainThread()) {
			if (listener != null) {
				listener.onInitSuccess(null);
			}
		} else {
			// The listener is read when the posted runnable runs, so one replaced in the meantime
			// is the one told. onInitSuccess always receives null.
			Runnable r = new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onInitSuccess(null);
					}
				}
			};
			MainHandler.handler.post(r);
		}
	}

	/**
	 * app初始化失败
	 */
	public void notifyError(final int code, final String message) {
		if (MainHandler.isMainThread()) {
			if (listener != null) {
				listener.onInitError(code, message);
			}
		} else {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onInitError(code, message);
					}
				}
			};
			MainHandler.handler.post(r);
		}
	}
}
