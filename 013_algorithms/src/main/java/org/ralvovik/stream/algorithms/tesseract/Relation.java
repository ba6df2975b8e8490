package org.ralvovik.stream.algorithms.tesseract;

/**
 * One observation of the directed activity pair a -> b within a case. timestamp holds the ms
 * elapsed from a's latest time to b, which is the sample fed to the pair's RelationData.
 */
public class Relation {

	public String a;
	public String b;
	public Double timestamp;

	public Relation(String a, String b, Double timestamp) {
		this.a = a;
		this.b = b;
		this.timestamp = timestamp;
	}
}
