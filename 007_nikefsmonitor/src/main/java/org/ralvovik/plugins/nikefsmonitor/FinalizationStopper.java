package org.ralvovik.plugins.nikefsmonitor;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer task that interrupts the thread which created it, for instance when that
 * thread freezes on a call to {@linkplain Object#finalize()}. The task is
 * scheduled by the constructor to run after the given timeout and then
 * repeatedly with the same period.
 *     
 * Only the first run interrupts the thread; the boolean flag keeps later runs
 * from interrupting it again.
 */
final class FinalizationStopper extends TimerTask {
		/**
		 * Daemon timer thread, so pending stoppers never keep the JVM alive.
		 */
		private static final Timer TIMER = new Timer("Finalization stopper", true);
		
		/**
		 * Captured at construction, so the thread that calls the constructor is the one
		 * interrupted.
		 */
		private final Thread toStop = Thread.currentThread();
		volatile boolean interrupted;
		
		public boolean isInterrupted() {
			return interrupted;
		}

		public void setInterrupted(boolean interrupted) {
			this.interrupted = interrupted;
		}

		FinalizationStopper(long timeout){
			TIMER.schedule(this, timeout, timeout);
		}
		
		public void run() {
			// Only the first run interrupts; later runs see the flag set.
			if (!interrupted){
				toStop.interrupt();
			}
			interrupted = true;
		}

	}
