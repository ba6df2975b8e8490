package org.ralvovik.plugins.properties.enumerations;

/**
 * The kinds of distributions a {@link org.ralvovik.plugins.properties.processmodel.impl.Distribution}
 * can describe.
 */
public enum DistributionType {
	Beta, Constant, Erlang, Gamma, LogNormal, NegativeExponential, Normal, Uniform, Weibull
}
