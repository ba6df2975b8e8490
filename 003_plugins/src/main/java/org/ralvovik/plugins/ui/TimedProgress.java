/*
 * Estimates the time left over a fixed number of steps from the average measured step duration,
 * and reports elapsed and remaining time as hh:mm:ss. Each step needs startStep, which records a
 * start timestamp, followed by inc, which turns that timestamp into the step's duration.
 */
package org.ralvovik.plugins.ui;

import java.util.concurrent.TimeUnit;

import org.ralvovik.contexts.uitopia.UIPluginContext;

/**
 * A simple timer to keep track of the time left, give a reasonable estimate, and log this to the console and the plugin context
 *
 */

public class TimedProgress {

    int numberOfProgressSteps;
    int stepCount;
    long elapsedTime;
    long singleTimer;

    public TimedProgress(final int numberOfProgressSteps) {
        this.numberOfProgressSteps = numberOfProgressSteps;
        this.stepCount = 1;
        this.elapsedTime = 0;
        this.singleTimer = 0;
    }

    public void inc(UIPluginContext context) {
        // singleTimer changes from a start timestamp to this step's duration in milliseconds.
        this.singleTimer = (System.currentTimeMillis() - this.singleTimer);
        this.elapsedTime += this.singleTimer;
        // Average step time multiplied by the steps still pending, with the count decremented
        // before use. For example, with 10 steps and a first step of 2000 ms, 2000/1*9 gives 18000
        // ms left.
        long timeLeftMillis = (this.elapsedTime / stepCount++) * --this.numberOfProgressSteps;

        // Whole hours and minutes already counted are subtracted, so 3,725,000 ms prints as
        // 01:02:05.
        String timeLeftOut = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(timeLeftMillis),
                TimeUnit.MILLISECONDS.toMinutes(timeLeftMillis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeLeftMillis)),
                TimeUnit.MILLISECONDS.toSeconds(timeLeftMillis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeftMillis))
        );

        String timeElapsedOut = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(this.elapsedTime),
                TimeUnit.MILLISECONDS.toMinutes(this.elapsedTime) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(this.elapsedTime)),
                TimeUnit.MILLISECONDS.toSeconds(this.elapsedTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(this.elapsedTime))
        );
        // Counters are updated even when context is null; only the printing is skipped.
        if (context != null) {
            // Integer division truncates to whole seconds.
            System.out.println("Step completed in " + this.singleTimer/1000 + "seconds ");
            System.out.println(this.numberOfProgressSteps + " left to be tested. Time elapsed: " + timeElapsedOut + " Time left: " + timeLeftOut);
            context.log(this.numberOfProgressSteps + " left to be tested. Time elapsed: " + timeElapsedOut + " Time left: " + timeLeftOut);
        }
    }

    public void startStep() {
        this.singleTimer = System.currentTimeMillis();
    }
}
