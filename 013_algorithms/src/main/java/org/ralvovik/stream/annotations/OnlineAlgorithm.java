package org.ralvovik.stream.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.ralvovik.stream.config.interfaces.MinerConfiguration;

/**
 * Marks a class as an online mining algorithm. OnlineMiningAlgorithm refuses to be built for a
 * class without it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface OnlineAlgorithm {

	String name();

	Class<? extends MinerConfiguration> requiredConfiguration();
}
