/*
 * Builds a MonoMap between same-named resource originators of two trees, keeping a pair only when
 * the first tree's resource count does not exceed the second's.
 */
package org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn;

import java.util.HashMap;
import java.util.Map;

import org.ralvovik.plugins.petra.monotonicity.map.MonoMap;
import org.ralvovik.plugins.properties.processmodel.impl.NrOfResources;
import org.ralvovik.processtree.Originator;
import org.ralvovik.processtree.ProcessTree;

public class GenerateMapping {
	
	/**
	 * The map is created once per instance and never cleared, so repeated generateMapping calls on
	 * one object add to the same map.
	 */
	MonoMap map = new MonoMap();
	ProcessTree T;
	ProcessTree Tp;

	public GenerateMapping() {
		
	}
	
	public MonoMap generateMapping(ProcessTree T, ProcessTree Tp) {
		this.T = T;
		this.Tp = Tp;
		addResources();
		
		
		
		return map;
	}

	private void addResources() {
		Map<String, Originator> orgT = new HashMap<String,Originator>();
		Map<String, Originator> orgTp = new HashMap<String,Originator>();
		for(Originator org1 : T.getOriginators()) {
			if(org1 instanceof Originator.Resource) {
				orgT.put(org1.getName(), org1);
			}
		}
		for(Originator org1 : Tp.getOriginators()) {
			if(org1 instanceof Originator.Resource) {
				orgTp.put(org1.getName(), org1);
			}
		}
		for(String name : orgT.keySet()) {
			if(!orgTp.containsKey(name)) {
				continue;
			}
			// NrOfResources defaults to 1 when absent; counts of 2 in T and 3 in Tp are mapped,
			// while 3 and 2 are not. If reading the property throws, the trace is printed and the
			// values held so far are used.
			Integer nrOfRes = 1;
			Integer nrOfResp = 1;
			
			try {
				if(orgT.get(name).getIndependentProperty(NrOfResources.class) != null) {
					nrOfRes = (Integer) orgT.get(name).getIndependentProperty(NrOfResources.class);
				}
				if(orgTp.get(name).getIndependentProperty(NrOfResources.class) != null) {
					nrOfResp = (Integer) orgTp.get(name).getIndependentProperty(NrOfResources.class);
				}
			} catch (IllegalAccessException | InstantiationException e) {
				e.printStackTrace();
			}
			
			if(nrOfRes <= nrOfResp) {
				map.putMap(orgT.get(name), orgTp.get(name));
			}

		}
		
		
	}
}
