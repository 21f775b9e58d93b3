package org.calderel.mobile.android.utils.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown like android.os.CountDownTimer whose duration can be changed with
 * setMillisInFuture and which can be started again after cancel. onTick and onFinish run on the
 * main thread.
 */
public abstract class CountDownTimerExtended {

	private static final int MSG = 1;

	private long mMillisInFuture;

	private final long mCountdownInterval;

	private long mStopTimeInFuture;

	private boolean mCancelled = false;

	public CountDownTimerExtended(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	/**
	 * Takes effect at the next start.
	 */
	public void setMillisInFuture(long millisInFuture) {
		mMillisInFuture = millisInFuture;
	}

	public synchronized final void cancel() {
		mCancelled = true;
		mHandler.removeMessages(MSG);
	}

	public synchronized final CountDownTimerExtended start() {
		mCancelled = false;
		if (mMillisInFuture <= 0) {
			onFinish();
			return this;
		}
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		mHandler.sendMessage(mHandler.obtainMessage(MSG));
		return this;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			synchronized (CountDownTimerExtended.this) {
				if (mCancelled) {
					return;
				}
				final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

				if (millisLeft <= 0) {
					onFinish();
				} else if (millisLeft < mCountdownInterval) {
					// no tick, just wait until the end
					sendMessageDelayed(obtainMessage(MSG), millisLeft);
				} else {
					long lastTickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);

					// the next tick is due one interval after this one started; skip the ticks
					// that onTick took longer than
					long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();
					while (delay < 0) {
						delay += mCountdownInterval;
					}
					sendMessageDelayed(obtainMessage(MSG), delay);
				}
			}
		}
	};
}
