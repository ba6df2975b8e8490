package org.ralvovik.stream.algorithms;

import org.deckfour.xes.model.XTrace;
import org.ralvovik.stream.annotations.OnlineAlgorithm;
import org.ralvovik.stream.config.interfaces.MinerConfiguration;
import org.ralvovik.stream.exceptions.ClassIsNotOnlineAlgorithmException;
import org.ralvovik.stream.plugins.OnlineMinerPlugin;

/**
 * Base of the online miners. The stream is fed through process one event at a time, each as a
 * one-event trace that carries its case's attributes.
 */
public abstract class OnlineMiningAlgorithm {

	protected OnlineMinerPlugin plugin;

	public OnlineMiningAlgorithm() {
	}

	public OnlineMiningAlgorithm(OnlineMinerPlugin plugin) throws ClassIsNotOnlineAlgorithmException {
		if (!getClass().isAnnotationPresent(OnlineAlgorithm.class)) {
			throw new ClassIsNotOnlineAlgorithmException(getClass());
		}
		this.plugin = plugin;
	}

	/**
	 * Hands the next event of the stream to the algorithm. The flags tell whether it is the first
	 * and the last event of its case.
	 */
	public void process(XTrace trace, boolean isTraceStart, boolean isTraceComplete) {
		analyzeEvent(trace, isTraceStart, isTraceComplete);
	}

	public abstract void setup(MinerConfiguration configuration);

	protected abstract void updateModel();

	protected abstract void analyzeEvent(XTrace trace, boolean isTraceStart, boolean isTraceComplete);

	protected abstract double computeFitness();

	protected abstract double computePrecision();

	public abstract long getAvgProcessTime();
}
