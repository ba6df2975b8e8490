/*
 * Holds per-case meta data as a map from case ID to a value list, aligned by position with one
 * shared list of attribute names.
 */
package org.ralvovik.plugins.log.metadata;

import java.util.ArrayList;
import java.util.HashMap;

public class MetaData {
	protected HashMap<String, ArrayList<String>> metaData = new HashMap<String, ArrayList<String>>();
	protected ArrayList<String> metaDataNames = new ArrayList<String>();

	/**
	 * Returns the stored list itself; the CSV importer fills the names by adding to it.
	 */
	public ArrayList<String> getMetaDataNames() {
		return metaDataNames;
	}
	public void setMetaDataNames(ArrayList<String> metaDataNames) {
		this.metaDataNames = metaDataNames;
	}
	
	public HashMap<String, ArrayList<String>> getMetaData() {
		return metaData;
	}
	public void setMetaData(HashMap<String, ArrayList<String>> metaData) {
		this.metaData = metaData;
	}
	
	public void addMetaData(String caseId, ArrayList<String> data) {
		metaData.put(caseId, data);
	}
	
	public ArrayList<String> getMetaData(String caseId) {
		return metaData.get(caseId);
	}
	
	public String getMetaDataAttributeValue(String caseId, String attributeName) {
		// A missing case or an unknown name yields this fallback text, and an empty stored value
		// is reported as ##empty##.
		String attributeValue = "Attribut nicht gefunden";
		ArrayList<String> caseMetaData = metaData.get(caseId);
		if (caseMetaData != null) {
			int index = metaDataNames.indexOf(attributeName);
			if (index >= 0) {
				attributeValue = caseMetaData.get(index);
			} 
		}
		if (attributeValue.equals("")) {
			attributeValue = "##empty##";
		}
		return attributeValue;
	}
}
