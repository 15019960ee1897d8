/*
 * Flags an integer key passed twice within about one second. One static last key is shared by
 * every caller, and a delayed Handler message clears it.
 */
package com.common.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak") 
public class RepeatClickGuard {
	
	private static final int RESET_WHAT = 10001;
	
	private static final long DELAY_MS = 1000;
	
	private static int lastValue = -1;
	
	// 延时后清除上次记录的值
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == RESET_WHAT){
				lastValue = -1;
			}
		};
	};
	
	public static boolean isRepeated(int key){
		// A repeat returns early without rescheduling the reset, so repeats don't extend the
		// window; for example, 5 then 5 gives false, then true.
		if(lastValue ==  key){
			return true;
		}else {
			lastValue = key;
			
			// Each new key replaces the pending reset with its own, 1000 ms later.
			handler.removeMessages(RESET_WHAT);
			handler.sendEmptyMessageDelayed(RESET_WHAT,DELAY_MS);
			
			return false;
		}
	}

}
