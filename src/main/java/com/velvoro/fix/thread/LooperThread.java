package com.velvoro.fix.thread;

import android.os.Handler;
import android.os.Looper;

public class LooperThread extends Thread {

	public Handler handler;

	@Override
	public void run() {
		Looper.prepare(); // create this thread's looper, and bind it with the thread.
		// Must follow prepare(): the no-argument Handler binds to the calling thread's looper.
		handler = new Handler();
		Looper.loop();
	}
}
