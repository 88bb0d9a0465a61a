package com.example.qzqcapp.util;

import android.os.CountDownTimer;

public class WhileTerm {
	private long millisInFuture;
	private TimeCount time;
	/**
	 * Static, so a tick from any countdown sets it for all callers.
	 */
	private static boolean isrun;
	private static int running;
	
	// Starts a new countdown and returns the shared flag as it currently stands.
	public static boolean istrue(long millet)
	{
		WhileTerm whileTerm = new WhileTerm(millet);
		whileTerm.WhileTermstart();
		return isrun;
	}
	
	public WhileTerm(long millisInFuture) {
		super();
		this.millisInFuture = millisInFuture;
	}

	public void WhileTermstart()
    {
        time = new TimeCount(millisInFuture, 1000);
        // Counted before start so every onFinish has a matching increment; a timer that never
        // finishes leaves isrun set.
        running++;
        time.start();
    }

    // Sets the flag while ticking and clears it once the last running countdown ends.
    class TimeCount extends CountDownTimer
    {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (--running == 0) isrun=false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			isrun=true;
		}
    }
}
