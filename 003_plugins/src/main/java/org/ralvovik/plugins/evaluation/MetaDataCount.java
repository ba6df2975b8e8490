/*
 * Counts traces per value of one metadata attribute so a caller can cap how many traces share a
 * value. Each trace's value is looked up in MetaData by the trace's concept name. incValueCount
 * and decValueCount adjust the count for that value, and isMaxCountReached compares it with
 * maxValueCount.
 */
package org.ralvovik.plugins.evaluation;

import java.util.HashMap;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.plugins.log.metadata.MetaData;

public class MetaDataCount {
	
	protected String attributeName;
	/**
	 * Number of traces counted so far for each attribute value; a value never counted is absent
	 * rather than stored as 0.
	 */
	protected HashMap<String,Integer> attributeValueCount;
	/**
	 * Cap per value; with a cap of 0, a value never counted already reaches it, since 0 >= 0.
	 */
	protected int maxValueCount;
	protected MetaData metaData;
	
	public MetaDataCount(String attributeName, int maxValueCount, MetaData metaData) {
		this.attributeName = attributeName;
		this.maxValueCount = maxValueCount;
		this.metaData = metaData;
		attributeValueCount = new HashMap<String, Integer>();
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public int getMaxValueCount() {
		return maxValueCount;
	}

	public void setMaxValueCount(int maxValueCount) {
		this.maxValueCount = maxValueCount;
	}

	public MetaData getMetaData() {
		return metaData;
	}

	public void setMetaData(MetaData metaData) {
		this.metaData = metaData;
	}

	/**
	 * An absent value reads as 0.
	 */
	public int getAttributeValueCount(String attributeValue) {
		Integer valueCount =  attributeValueCount.get(attributeValue);
		if(valueCount != null) {
			return valueCount.intValue();
		}
		else {
			return 0;
		}
	}
	
	/**
	 * A value seen for the first time starts from 0, so two calls for traces with the same value
	 * leave its count at 2.
	 */
	public void incValueCount(XTrace xTrace) {
		String attributeValue = metaData.getMetaDataAttributeValue(XConceptExtension.instance().extractName(xTrace), this.attributeName);
		Integer valueCount = attributeValueCount.get(attributeValue);
		if(valueCount == null) {
			valueCount = 0; 
		}
		attributeValueCount.put(attributeValue, valueCount + 1);
	}
	
	public void decValueCount(XTrace xTrace) {
		String attributeValue = metaData.getMetaDataAttributeValue(XConceptExtension.instance().extractName(xTrace), this.attributeName);
		Integer valueCount = attributeValueCount.get(attributeValue);
		attributeValueCount.put(attributeValue, valueCount -1);
	}

	/**
	 * Example: with maxValueCount 3 and three traces already counted for this trace's value, 3 >=
	 * 3 gives true.
	 */
	public boolean isMaxCountReached(XTrace xTrace) {
		String attributeValue = metaData.getMetaDataAttributeValue(XConceptExtension.instance().extractName(xTrace), this.attributeName);
		return getAttributeValueCount(attributeValue) >= this.maxValueCount;
	}
	
	
}
