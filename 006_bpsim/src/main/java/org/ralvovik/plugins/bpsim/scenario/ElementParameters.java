/*
 * Groups the simulation parameters attached to one process element and renders them as a
 * bpsim:ElementParameters XML element. Each parameter group that is set adds its own block one
 * level deeper, and vendor extensions follow in the collection's iteration order. The enclosing
 * tag is added only when that body is non-empty. The element reference is taken from the node ID
 * when present, otherwise from the UUID. The modules flags decide whether elements without a node
 * ID are exported (index 1) and whether extended parameters are (index 0).
 */
package org.ralvovik.plugins.bpsim.scenario;

import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

import org.ralvovik.plugins.bpsim.elementparameter.ControlParameters;
import org.ralvovik.plugins.bpsim.elementparameter.CostParameters;
import org.ralvovik.plugins.bpsim.elementparameter.ExtendedParameters;
import org.ralvovik.plugins.bpsim.elementparameter.PriorityParameters;
import org.ralvovik.plugins.bpsim.elementparameter.ResourceParameters;
import org.ralvovik.plugins.bpsim.elementparameter.TimeParameters;
import org.ralvovik.plugins.bpsim.utility.Util;

public class ElementParameters {

	private String id;
	private UUID elementRefID;
	/**
	 * Node ID used as the elementRef in export, in preference to elementRefID; spaces become
	 * underscores and letters are lowercased.
	 */
	private String elementRefNodeID;
	private PropertyParameters propertyParameters;
	private Collection<VendorExtension> vendorExtension = new HashSet<VendorExtension>();
	private TimeParameters timeParameters;
	private ControlParameters controlParameters;
	private ResourceParameters resourceParameters;
	private CostParameters costParameters;
	private PriorityParameters priorityParameters;
	private ExtendedParameters extendedParameters;

	public ElementParameters() {

		// A random UUID string gives each instance a distinct id by default; setId can replace it.
		this.id = UUID.randomUUID().toString();

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public UUID getElementRefID() {
		return elementRefID;
	}

	public void setElementRefID(UUID elementRefID) {
		this.elementRefID = elementRefID;
	}

	public PropertyParameters getPropertyParameters() {
		return propertyParameters;
	}

	public void setPropertyParameters(PropertyParameters propertyParameters) {
		this.propertyParameters = propertyParameters;
	}

	public Collection<VendorExtension> getVendorExtension() {
		return vendorExtension;
	}

	public void setVendorExtension(Collection<VendorExtension> vendorExtension) {		
		this.vendorExtension = vendorExtension;
	}

	public TimeParameters getTimeParameters() {
		return timeParameters;
	}

	public void setTimeParameters(TimeParameters timeParameters) {
		this.timeParameters = timeParameters;
	}

	public ControlParameters getControlParameters() {
		return controlParameters;
	}

	public void setControlParameters(ControlParameters controlParameters) {
		this.controlParameters = controlParameters;
	}

	public ResourceParameters getResourceParameters() {
		return resourceParameters;
	}

	public void setResourceParameters(ResourceParameters resourceParameters) {
		this.resourceParameters = resourceParameters;
	}

	public CostParameters getCostParameters() {
		return costParameters;
	}

	public void setCostParameters(CostParameters costParameters) {
		this.costParameters = costParameters;
	}

	public PriorityParameters getPriorityParameters() {
		return priorityParameters;
	}

	public void setPriorityParameters(PriorityParameters priorityParameters) {
		this.priorityParameters = priorityParameters;
	}

	public ExtendedParameters getExtendedParameters() {
		return extendedParameters;
	}

	public void setExtendedParameters(ExtendedParameters extendedParameters) {
		this.extendedParameters = extendedParameters;
	}
	
	public String exportElementParameter(int length, boolean[] modules){
		String ret="";
		// Without a node ID the element is skipped entirely unless modules[1] is true, so modules
		// needs at least two entries. For example, a null node ID with modules {true, false}
		// returns the empty string.
		if (this.elementRefNodeID == null && !modules[1])
			return ret;
			String lineSeparator = System.getProperty("line.separator");
			String indent = Util.Indent(length);
						
			// Export the different elements
			if (this.timeParameters != null){
				ret += this.timeParameters.exportTimeParameter(length + 1);
			}
			if (this.controlParameters != null){
				ret += this.controlParameters.exportControlParameter(length + 1);
			}
			if (this.costParameters != null){
				ret += this.costParameters.exportCostParameter(length + 1);
			}
			if (this.resourceParameters != null){
				ret += this.resourceParameters.exportResourceParameter(length + 1);
			}
			if (this.priorityParameters != null){
				ret += this.priorityParameters.exportPriorityParameter(length + 1);
			}
			if (this.propertyParameters != null){
				ret += this.propertyParameters.exportPropertyParameters(length + 1);
			}
			// modules[0] gates the extended block here, as it gates the extended settings in
			// ScenarioParameters.
			if (this.extendedParameters != null && modules[0]){
				ret += this.extendedParameters.exportExtendedParameter(length + 1);
			}
			for (VendorExtension vendorextension : this.vendorExtension) {
				ret += vendorextension.exportVendorExtension(length + 1);
			}

			String line="";
			// An element with no parameter blocks and no vendor extensions yields an empty string
			// rather than an empty tag.
			if (!ret.isEmpty()){
				String header="";
				header = indent + "<bpsim:ElementParameters";
				// elementRefNodeID takes precedence over elementRefID; with neither set, the
				// header has no elementRef attribute.
				if (this.elementRefID != null){
					// For example, the node ID "Check Order" becomes elementRef="check_order".
					if (this.elementRefNodeID != null)
					header += " elementRef=\""+ this.elementRefNodeID.toString().replaceAll(" ","_").toLowerCase() + "\"";
					else
						header += " elementRef=\""+ this.elementRefID.toString() + "\"";
					header += ">" + lineSeparator;
				}
				else
				{
					if (this.elementRefNodeID != null){
						header += " elementRef=\""+ this.elementRefNodeID.toString().replaceAll(" ", "_").toLowerCase() + "\"";}
					header += ">" + lineSeparator;
					
				}
				// The header is prepended only after the body is built, because whether it appears
				// at all depends on the body being non-empty.
				ret=header+ret;
				line += indent + "</bpsim:ElementParameters>"+ lineSeparator;
				ret+=line;
			}
		
		return ret;
		
	}

	public String getElementRefnodeID() {
		return elementRefNodeID;
	}

	public void setElementRefnodeID(String elementRefNodeID) {
		this.elementRefNodeID = elementRefNodeID;
	}

}
