package org.ralvovik.plugins.stationarydistribution;

/**
 * An eigenvector with its eigenvalue, which may be complex: real part plus imaginary part times i.
 */
public class Eigenvector {

	private final double eigenvalueReal;
	private final double eigenvalueImaginary;
	private final double[] vector;

	public Eigenvector(double eigenvalueReal, double eigenvalueImaginary, double[] vector) {
		this.eigenvalueReal = eigenvalueReal;
		this.eigenvalueImaginary = eigenvalueImaginary;
		this.vector = vector;
	}

	public double getEigenvalueReal() {
		return eigenvalueReal;
	}

	public double getEigenvalueImaginary() {
		return eigenvalueImaginary;
	}

	public double[] getVector() {
		return vector;
	}
}
