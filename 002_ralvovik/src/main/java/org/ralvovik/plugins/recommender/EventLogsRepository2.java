/*
 * Builds the query plugin's data access from config_query.ini. The constructor loads that file
 * into the given Properties, reads the event log directory, and makes one DataSourceProperties for
 * each DataSourceHostname_N key. It sorts the entries and opens a ProcessServices on the first
 * one. connectDataSourceAt moves the connection to another entry. getXesEventLogs reads the
 * directory's logs once and then returns that same list.
 */
package org.ralvovik.plugins.recommender;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.deckfour.xes.model.XLog;

import tsp.eventlog.service.ProcessServices;
import tsp.eventlog.service.Utils;

public class EventLogsRepository2 {
	
	private String eventLogsDirStr;
	private ProcessServices processServices;
	/**
	 * Null until getXesEventLogs first succeeds or setXesEventLogs assigns it.
	 */
	private ArrayList<List<XLog>> xesEventLogs;
	private ArrayList<DataSourceProperties> dataSourcePropertiesList = new ArrayList<DataSourceProperties>();

	public EventLogsRepository2(Properties properties) throws Exception{
		// Keys that the file defines replace any value the caller's Properties already held; the
		// relative path depends on the working directory.
		try (FileInputStream configStream = new FileInputStream("config_query.ini")) {
			properties.load(configStream);
		}
		
		eventLogsDirStr = properties.getProperty("EventLogsDir");
	    
	    Enumeration<Object> e = properties.keys();

	    while(e.hasMoreElements()){
	      // A key such as DataSourceHostname_3 splits into two parts and yields index 3; keys with
	      // more underscores or another prefix are skipped, and a suffix that is not a number
	      // throws a NumberFormatException.
	      String[] propertyArray = ((String) e.nextElement()).split("_");
	      
	      String property = propertyArray[0];
	      if(property.equals("DataSourceHostname") && propertyArray.length == 2){
	    	int index = Integer.parseInt(propertyArray[1]);
	    	
	        // Every field uses the same N; a key absent from the file leaves that field null.
	        String dataSourceHostname = properties.getProperty("DataSourceHostname_"+index);
	        String dataSourcePort = properties.getProperty("DataSourcePort_"+index);
	        String dataSourceUserName = properties.getProperty("DataSourceUserName_"+index);
	        String dataSourcePassword = properties.getProperty("DataSourcePassword_"+index);
	        String dataSourceDbName = properties.getProperty("DataSourceDbName_"+index);
	        
	        DataSourceProperties dataSourceProperties = 
	        		new DataSourceProperties(index, dataSourceHostname, dataSourcePort, dataSourceUserName, dataSourcePassword, dataSourceDbName);
	        
	        dataSourcePropertiesList.add(dataSourceProperties);	        
	      }
	    }
	    
	    // Key enumeration follows hash order, so this sort is what gives the entries a stable
	    // position, and the first entry becomes the default connection.
	    Collections.sort(dataSourcePropertiesList);
		
	    // An empty list, meaning no DataSourceHostname_N key was found, makes get(0) throw and the
	    // constructor fail.
	    processServices = new ProcessServices(
		    	 dataSourcePropertiesList.get(0).getURL(), 
		    	 dataSourcePropertiesList.get(0).getUserName(), 
		    	 dataSourcePropertiesList.get(0).getPassword());       
	}
	
	/**
	 * Slot i holds "hostname:dbName" for the list entry at position i, matching the argument that
	 * connectDataSourceAt expects.
	 */
	public String[] getDataSourceStrArray(){
		String[] dataSourceStrArray = new String[dataSourcePropertiesList.size()];
		
		int index = 0;
		for (DataSourceProperties dataSourceProperties : dataSourcePropertiesList) {
			dataSourceStrArray[index] = dataSourceProperties.getHostname() + ":" 
													 + dataSourceProperties.getDbName();

			index++;
		}
		
		return dataSourceStrArray;
	}
	
	/**
	 * The argument is the position after sorting, not N from the key; for example keys _2 and _7
	 * become positions 0 and 1.
	 */
	public void connectDataSourceAt(int index){
		processServices = new ProcessServices(dataSourcePropertiesList.get(index).getURL(), 
				dataSourcePropertiesList.get(index).getUserName(), 
				dataSourcePropertiesList.get(index).getPassword()); 
	}
	
	public ProcessServices getProcessServices() {
		return processServices;
	}
	
	public void setProcessServices(ProcessServices processService) {
		this.processServices = processService;
	}
	
	/**
	 * A thrown exception leaves the cache null, so a later call retries the load.
	 */
	public ArrayList<List<XLog>> getXesEventLogs() throws Exception {
		if(xesEventLogs == null){
			xesEventLogs = Utils.getXESLogs(eventLogsDirStr);
		}
		
		return xesEventLogs;
	}
	
	public void setXesEventLogs(ArrayList<List<XLog>> xesEventLogs){
		this.xesEventLogs = xesEventLogs;
	}

	public ArrayList<DataSourceProperties> getDataSourcePropertiesList() {
		return dataSourcePropertiesList;
	}

	public void setDataSourcePropertiesList(
			ArrayList<DataSourceProperties> dataSourcePropertiesList) {
		this.dataSourcePropertiesList = dataSourcePropertiesList;
	}
	
	public String getEventLogsDirStr() {
		return eventLogsDirStr;
	}
	
	public void setEventLogsDirStr(String eventLogsDirStr) {
		this.eventLogsDirStr = eventLogsDirStr;
	}
	
}
