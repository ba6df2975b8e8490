/*
 * Tracks the elapsed times of one ordered activity pair and turns each into a drift score. add
 * updates an exponentially weighted mean and variance, standardizes the new value, smooths it with
 * a slower second average and scales the result. checkDrift counts consecutive scores outside
 * ±eps. It reports drift starts and ends through Tesseract.log and appends ended episodes to
 * shared drift and Gantt files. Every score is also appended with its value to a per-pair file.
 */
package org.ralvovik.stream.algorithms.tesseract;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ralvovik.stream.algorithms.Tesseract;

public class RelationData {

	private String sourceActivity;
	private String targetActivity;
	private int count = 0;
	private double init = 0;
	public Long timestamp = (long) 0;

	/**
	 * Weight of a new value in the running mean: EWMA 1000 with x 2000 gives diff 1000, incr 10,
	 * EWMA 1010.
	 */
	private Double decay = 0.01;
	private Double EWMA;
	private Double EWMVAR;

	private boolean positiveDrift = false;
	private Tesseract tess;

	private Double filter;

	// The log files are opened for each write and closed after it, so a relation holds no open file.
	private File tLog;
	private File driftsLog;
	private File dataForGantt;
	/**
	 * A drift start is reported on the 51st consecutive score beyond ±0.9, and an end is logged
	 * only for episodes at least 50 long.
	 */
	private int threshold = 50;
	private double eps = 0.9;
	private long driftstart = 0;
	private double integral = 0;

	public RelationData(String sourceActivity, String targetActivity, Tesseract tess, Long ts) {
		this.tess = tess;
		this.sourceActivity = sourceActivity;
		this.targetActivity = targetActivity;
		this.timestamp = ts;

		try {
			String path = System.getProperty("user.home") + "/Desktop/experiment";
			File file = new File(path);
			file.mkdirs();
			this.driftsLog = new File(path + "/" + "drifts.txt");
			this.dataForGantt = new File(path + "/" + "gantt.txt");
			// fileInFolder rejects names that would resolve outside the folder, such as an
			// activity containing "../"; tLog then stays null and the per-pair file is skipped.
			this.tLog = fileInFolder(file, sourceActivity + "+" + targetActivity + "-t.txt");
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public Double add(Double x, Long ts) {
		// A null input returns 0 without changing any state.
		if (x == null) {
			return (double) 0;
		}
		this.timestamp = ts;

		double init_max = 10;
		// The first value seeds both mean and variance. Afterwards init counts up to 10, and the
		// variance update is multiplied by 10/init: 10 on the second value, 5 on the third, and 1
		// from the eleventh value on.
		if (EWMA == null) {
			EWMA = x;
			EWMVAR = x;
		} else {
			if (init < init_max)
				init++;
			Double diff = x - EWMA;
			Double incr = decay * diff;
			EWMA += incr;
			EWMVAR = (1 - decay) * (EWMVAR + diff * incr) * init_max / init;
		}
		// Deviation from the updated mean in standard deviations, corrected by 1 − 0.0075; the 0/0
		// case of a zero deviation at zero variance gives NaN, which is mapped to 0.
		Double sig = ((x - EWMA) / Math.sqrt(EWMVAR) / (1.0 - 0.75 * decay));
		if (sig.isNaN())
			sig = 0.0;

		Double decay2 = 0.005;
		if (filter == null)
			this.filter = sig;
		else
			this.filter = (1.0 - decay2) * this.filter + decay2 * sig;

		// sqrt(decay2/(2 − decay2)), about 0.0501, is the steady-state spread of such an average
		// of unit-variance noise, and the extra division by 3 makes an output near 1 mean roughly
		// three of those spreads.
		Double out = this.filter / Math.sqrt(decay2 / (2.0 - decay2)) / 3.0;

		// Runs before the value is logged; its return value is not used here.
		checkDrift(out, eps, threshold);

		if (this.tLog != null) {
			try (BufferedWriter tLog = new BufferedWriter(new FileWriter(this.tLog, true))) {
				tLog.write(this.timestamp + "; " + x.toString() + "; " + out.toString());
				tLog.newLine();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

		return out;
	}

	private static File fileInFolder(File folder, String name) throws IOException {
		File target = new File(folder, name).getCanonicalFile();
		File parent = target.getParentFile();
		if (parent == null || !parent.equals(folder.getCanonicalFile())) {
			throw new IOException("Invalid log file name: " + name);
		}
		return target;
	}

	private String format(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", new Locale("en", "US"));
		return formatter.format(date);
	}

	/**
	 * Writes "timestamp; A->B; ±1; count" to the drifts file and "pair, start date, end date,
	 * integral × count" to the Gantt file, opening and closing both each time.
	 */
	private void logDrift(boolean pos) {
		if (this.driftsLog == null || this.dataForGantt == null)
			return;
		try (BufferedWriter driftsLog = new BufferedWriter(new FileWriter(this.driftsLog, true));
				BufferedWriter dataForGantt = new BufferedWriter(new FileWriter(this.dataForGantt, true))) {
			driftsLog.write(this.timestamp + "; " + sourceActivity + "->" + targetActivity + "; " + (pos ? 1 : -1) + "; " + this.count);
			driftsLog.newLine();
			dataForGantt.write(sourceActivity + " -> " + targetActivity + "," + format(new Date(driftstart)) + "," + format(new Date(this.timestamp)) + "," + (integral * this.count));
			dataForGantt.newLine();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * count 0 means idle. When idle, an in-band value records driftstart, and a value beyond ±eps
	 * opens a positive or negative episode with count 1. When active, a return into the band ends
	 * the episode, reporting it only at count ≥ threshold, and clears count and integral. A
	 * crossing to the opposite side also ends it but keeps integral, so the next value is judged
	 * from idle. Any other value extends the episode and reports its start when count equals
	 * threshold. The result is false only for in-band values.
	 */
	private boolean checkDrift(Double value, double eps, int threshold) {
		Date date = new Date(this.timestamp);
		boolean res = true;
		if (this.count > 0) {
			if (Math.abs(value) < eps) {
				res = false;
				if (this.count >= threshold) {
					if (positiveDrift) {
						tess.log("DRIFT_END", "Positive drift over for (" + sourceActivity + "," + targetActivity + ") after " + this.count + " events (" + date + ")." );
						logDrift(true);
					} else {
						tess.log("DRIFT_END", "Negative drift over for (" + sourceActivity + "," + targetActivity + ") after " + this.count + " events [" + date + "]." );
						logDrift(false);
					}
				}
				integral = 0;
				this.count = 0;
			} else if (value > eps && !positiveDrift) {
				if (this.count >= threshold) {
					tess.log("DRIFT_END", "Negative drift over for (" + sourceActivity + "," + targetActivity + ") after " + this.count + " events [" + date + "]." );
					logDrift(false);
				}
				this.count = 0;
			} else if (value < -eps && positiveDrift) {
				if (this.count >= threshold) {
					tess.log("DRIFT_END", "Positive drift over for (" + sourceActivity + "," + targetActivity + ") after " + this.count + " events [" + date + "]." );
					logDrift(true);
				}
				this.count = 0;
			} else {
				if (this.count == threshold && positiveDrift) {
					tess.log("DRIFT_START", "Positive drift start for (" + sourceActivity + "," + targetActivity + ") [" + date + "]." );
				} else if (this.count == threshold && !positiveDrift) {
					tess.log("DRIFT_START", "Negative drift start for (" + sourceActivity + "," + targetActivity + ")[" + date + "]." );
				}
				integral += value;
				this.count++;
			}
		} else {
			if (Math.abs(value) < eps) {
				this.count = 0;
				res = false;
				driftstart = this.timestamp;
				integral = 0;
			}
			if (value > eps) {
				positiveDrift = true;
				this.count = 1;
				this.integral = value;
			}
			if (value < -eps) {
				positiveDrift = false;
				this.count = 1;
				integral = value;
			}
		}
		return res;
	}

	/**
	 * Milliseconds to compact text, e.g. 90061000 gives "1d1h1m1s"; zero units are omitted, and
	 * anything under one second gives "0s".
	 */
	public String readableTime(Double time) {
		String str = "";

		double daysFac = 24.0 * 60.0 * 60.0 * 1000.0;
		double hoursFac = 60.0 * 60.0 * 1000.0;
		double minutesFac = 60.0 * 1000.0;
		double secondsFac = 1000.0;

		int days = (int) (time / daysFac);
		time = time % daysFac;
		int hours = (int) (time / hoursFac);
		time = time % hoursFac;
		int minutes = (int) (time / minutesFac);
		time = time % minutesFac;
		int seconds = (int) (time / secondsFac);

		if (days > 0)
			str += days + "d";
		if (hours > 0)
			str += hours + "h";
		if (minutes > 0)
			str += minutes + "m";
		if (seconds > 0)
			str += seconds + "s";

		if (str == "")
			str += "0s";

		return str;
	}

	/**
	 * Used by RelationSortedList to tell whether a stored slot holds the same ordered pair.
	 */
	public String getA() {
		return sourceActivity;
	}

	public String getB() {
		return targetActivity;
	}

	public int getCount() {
		return count;
	}
}
