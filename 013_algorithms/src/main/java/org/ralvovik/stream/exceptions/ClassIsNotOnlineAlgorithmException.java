package org.ralvovik.stream.exceptions;

/**
 * Thrown when an online mining algorithm is built for a class without @OnlineAlgorithm.
 */
public class ClassIsNotOnlineAlgorithmException extends Exception {

	private static final long serialVersionUID = 1L;

	public ClassIsNotOnlineAlgorithmException(Class<?> algorithmClass) {
		super(algorithmClass.getName() + " is not annotated with @OnlineAlgorithm");
	}
}
