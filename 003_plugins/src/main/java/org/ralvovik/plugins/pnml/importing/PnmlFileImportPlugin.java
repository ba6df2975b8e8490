/*
 * Imports a PNML file as a Petri net and its initial marking. PnmlImportUtils first parses the
 * stream into a Pnml holder. The holder then fills a new net, a marking and a layout. The marking
 * and the layout are registered as connections on the net, and the net and marking are returned as
 * the two results.
 */
package org.ralvovik.plugins.pnml.importing;

import java.io.InputStream;

import org.ralvovik.contexts.uitopia.annotations.UIImportPlugin;
import org.ralvovik.framework.abstractplugins.AbstractImportPlugin;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.models.connections.GraphLayoutConnection;
import org.ralvovik.models.connections.petrinets.behavioral.InitialMarkingConnection;
import org.ralvovik.models.graphbased.directed.petrinet.Petrinet;
import org.ralvovik.models.graphbased.directed.petrinet.impl.PetrinetFactory;
import org.ralvovik.models.semantics.petrinet.Marking;
import org.ralvovik.plugins.pnml.Pnml;

@Plugin(name = "PNML Petri net", parameterLabels = { "Filename" }, returnLabels = { "Petri net", "Initial marking" }, returnTypes = { Petrinet.class, Marking.class })
@UIImportPlugin(description = "PNML Petri net", extensions = { "pnml" })
public class PnmlFileImportPlugin extends AbstractImportPlugin {

	@Override
	protected Object[] importFromStream(final PluginContext context, final InputStream input, final String filename,
			final long fileSizeInBytes) throws Exception {
		Pnml pnml = new PnmlImportUtils().importPnmlFromStream(context, input, filename, fileSizeInBytes);
		// The label joins the PNML net name, or the file name when the net has none, with the file
		// name it was imported from.
		Petrinet net = PetrinetFactory.newPetrinet(pnml.getLabel() + " (imported from " + filename + ")");
		Marking marking = new Marking();
		GraphLayoutConnection layout = new GraphLayoutConnection(net);
		// The holder fills the net and the marking in place, so both must exist before the
		// connections that point to them are added.
		pnml.convertToNet(net, marking, layout);
		context.addConnection(new InitialMarkingConnection(net, marking));
		context.addConnection(layout);
		// The first declared result is the net, and it takes the net's label.
		context.getFutureResult(0).setLabel(net.getLabel());
		return new Object[] { net, marking };
	}
}
