/*
 * Builds the controller half of a timed Coloured Petri net for a process tree through
 * BuildCPNUtil: it first declares colour sets, ML variables and ML functions on the net, then adds
 * pages whose reference places join fusion groups taken from controlPages or created here. The
 * core page pairs queued work items with originators; per-variable and per-expression pages keep
 * each case's data and guard values current; per-node pages move control tokens between a node's
 * initialise, initialised, finalise and finalised groups; the arrival page starts and retires
 * cases. The places map carries the core page's WorkItems, Originators and Matches places to the
 * manual-task pages, and the ML text in guards and arcs relies on names declared by the earlier
 * steps. A manual task's token goes from its init transition into WorkItems, is paired by
 * MatchMaker, gets a duration in FinaliseInitialisation and frees its originator in the final
 * transition.
 */
package org.ralvovik.plugins.petra.analysis.cpntools.interfaces;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.cpntools.accesscpn.model.Arc;
import org.cpntools.accesscpn.model.Code;
import org.cpntools.accesscpn.model.Condition;
import org.cpntools.accesscpn.model.HLMarking;
import org.cpntools.accesscpn.model.Page;
import org.cpntools.accesscpn.model.PetriNet;
import org.cpntools.accesscpn.model.Place;
import org.cpntools.accesscpn.model.PlaceNode;
import org.cpntools.accesscpn.model.Priority;
import org.cpntools.accesscpn.model.RefPlace;
import org.cpntools.accesscpn.model.Time;
import org.cpntools.accesscpn.model.Transition;
import org.cpntools.accesscpn.model.cpntypes.CPNType;
import org.cpntools.accesscpn.model.util.BuildCPNUtil;
import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.petra.analysis.cpntools.Auxiliary;
import org.ralvovik.plugins.petra.analysis.cpntools.Controller;
import org.ralvovik.plugins.properties.enumerations.QueueType;
import org.ralvovik.plugins.properties.processmodel.TimeValue;
import org.ralvovik.plugins.properties.processmodel.impl.ArrivalProcess;
import org.ralvovik.plugins.properties.processmodel.impl.AutomaticDistribution;
import org.ralvovik.plugins.properties.processmodel.impl.DataValueMatrix;
import org.ralvovik.plugins.properties.processmodel.impl.Distribution;
import org.ralvovik.plugins.properties.processmodel.impl.EventDistribution;
import org.ralvovik.plugins.properties.processmodel.impl.InitialDataValue;
import org.ralvovik.plugins.properties.processmodel.impl.NrOfResources;
import org.ralvovik.plugins.properties.processmodel.impl.SimulationProperty;
import org.ralvovik.plugins.properties.processmodel.impl.WorkSchedule;
import org.ralvovik.plugins.properties.processmodel.impl.YerkesDodsonInterval;
import org.ralvovik.processtree.Block;
import org.ralvovik.processtree.Edge;
import org.ralvovik.processtree.Event;
import org.ralvovik.processtree.Expression;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.Originator;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.ProcessTreeElement;
import org.ralvovik.processtree.Task;
import org.ralvovik.processtree.Variable;

/**
 * Implements Controller without instance state; the entry method delegates to static helpers that
 * add declarations, pages, places, transitions and arcs to the given net.
 */
public class FasterController implements Controller{
	/**
	 * Passed unchanged to every writeDistribution and writeSchedule call of Auxiliary in this
	 * class, so arrival, event, automatic-task, duration and schedule inscriptions all follow its
	 * value; being static and not final, a change reaches every later model.
	 */
	static int timeConstant = 1;
	
	/**
	 * Declarations come first because the guards, arc inscriptions and code segments written
	 * afterwards name the colour sets, variables and functions they create. The lock is on this
	 * instance, while every helper it calls is static.
	 */
	@Override
	public synchronized void writeController(ProcessTree tree, PetriNet net, BuildCPNUtil cpnUtil, HashMap<ProcessTreeElement,CPNControllerPage> controlPages,HashMap<Expression,ArrayList<Variable>> expr2Vars) throws InstantiationException, IllegalAccessException {
		writeColSets(net,cpnUtil);
		writeVariables(net,cpnUtil,tree);
		writeFunctions(net,cpnUtil,tree);
		// Filled by writeCoreComponent with its WorkItems, Originators and Matches reference
		// places and read by writeControlFlowPerspective, so the core page has to be written
		// before the control-flow pages.
		HashMap<String,PlaceNode> places = new HashMap<String,PlaceNode>();
		
		Page corePage = cpnUtil.addPage(net, "CoreController");
		writeCoreComponent(net,tree,corePage,cpnUtil,places,controlPages,expr2Vars);
		
		// writeVariables and writeExpressions replace their page argument with a fresh page per
		// process variable and per distinct expression, so their places and transitions land on
		// those pages rather than on DataController.
		Page dataPage = cpnUtil.addPage(net,"DataController");
		writeDataPerspective(net,tree,dataPage,cpnUtil,controlPages,expr2Vars);
			
		Page controlFlowPage = cpnUtil.addPage(net,"ControlFlowController");
		writeControlFlowPerspective(net,tree,controlFlowPage,places,cpnUtil,controlPages,expr2Vars);
		
		Page caseArrivalPage = cpnUtil.addPage(net,"ArrivalController");
		writeArrivalPerspective(tree,caseArrivalPage,cpnUtil,controlPages,expr2Vars);
						
		// writeDebugger is called last, after every controller page exists.
		if(CPNDebug.DEBUG) CPNDebug.writeDebugger(net, cpnUtil,tree);
		
	}
	
	/**
	 * Writes the matching mechanism: WorkItems holds one list token of queued work items,
	 * Originators one list of free originators and Matches the pairs made but not yet taken by a
	 * task. Each list is a single token, so every transition touching a list consumes it and puts
	 * back an updated version.
	 */
	private static void writeCoreComponent(PetriNet net, ProcessTree tree, Page page, BuildCPNUtil cpnUtil, HashMap<String,PlaceNode> places, HashMap<ProcessTreeElement,CPNControllerPage> controlPages,HashMap<Expression,ArrayList<Variable>> expr2Vars) throws InstantiationException, IllegalAccessException{
		//RefPlace places of interest
		places.put("WorkItems",writeFusionPlace(page,cpnUtil,"WorkItems","CWorkItems","1`[]","WorkItems"));
		// Created with an empty marking; the next line replaces it with the list built from the
		// tree's originators.
		places.put("Originators",writeFusionPlace(page,cpnUtil,"Originators","CLOriginator","","Originators"));
		//Set initial marking of originators
		places.get("Originators").setInitialMarking(getResourceMarking(page,cpnUtil,tree.getOriginators()));
		places.put("Matches",writeFusionPlace(page,cpnUtil,"Matches","CMatching","1`[]","Matching"));
		
		//Declare and write transitions
		Transition matchMaker = writeTransition(page,cpnUtil,"MatchMaker","matchable(cWorkItems, cLOriginator)","", "P_HIGH","input(cWorkItems, cLOriginator, cMatching);" +
																															   "output(cMatchingOut);" +
																															   "action(matching(cWorkItems, cLOriginator, cMatching));");
		//Arcs to WorkItems
		writeArc(page,cpnUtil,places.get("WorkItems"),matchMaker,"cWorkItems");
		// MatchMaker fires only while matchable holds. One occurrence of each work item and
		// originator in the entries that cMatchingOut adds in front of cMatching is removed here
		// and below, and cMatchingOut replaces the Matches list.
		writeArc(page,cpnUtil,matchMaker,places.get("WorkItems"),"updateWorkItemsMatching(cWorkItems, List.take(cMatchingOut, length cMatchingOut - length cMatching))");
		
		writeArc(page,cpnUtil,places.get("Originators"),matchMaker,"cLOriginator");
		writeArc(page,cpnUtil,matchMaker,places.get("Originators"),"updateOriginatorsMatching(cLOriginator, List.take(cMatchingOut, length cMatchingOut - length cMatching))");
		
		//Arcs to Matches
		writeArc(page,cpnUtil,places.get("Matches"),matchMaker,"cMatching");
		writeArc(page,cpnUtil,matchMaker,places.get("Matches"),"cMatchingOut");
	}
	
	/**
	 * Writes the per-variable pages first, then the per-expression update pages.
	 */
	private static void writeDataPerspective(PetriNet net, ProcessTree tree, Page page, BuildCPNUtil cpnUtil, HashMap<ProcessTreeElement,CPNControllerPage> controlPages,HashMap<Expression,ArrayList<Variable>> expr2Vars) throws InstantiationException, IllegalAccessException{
		writeVariables(net,tree,page,cpnUtil,controlPages,expr2Vars);
		writeExpressions(net,tree,page,cpnUtil,controlPages,expr2Vars);
	}
	/**
	 * For each process variable, adds a page that keeps a revision token, a value token and a
	 * last-seen revision per case. TokenGenerator on the arrival page puts (caseId, 0) into the
	 * variable place; initialise turns it into revision 1 with the initial value; update draws a
	 * new value whenever the revision differs from LastRevision; finalise drops the value and last
	 * revision once the case id has left givenIds.
	 */
	private static void writeVariables(PetriNet net, ProcessTree tree, Page page, BuildCPNUtil cpnUtil, HashMap<ProcessTreeElement,CPNControllerPage> controlPages,HashMap<Expression,ArrayList<Variable>> expr2Vars) throws InstantiationException, IllegalAccessException{
		for(Variable var: tree.getVariables()){
			// The page name joins name and ID, e.g. a variable amount gets amount-<its ID>.
			page = cpnUtil.addPage(net,var.getName()+"-"+var.getID());
			
			//Declare places
			//Set the places with fusiongroups
			RefPlace varPlace = writeFusionPlace(page,cpnUtil,var.getName(),"CVariable","",var.getName());
			// The group name plus Value is also joined by the expression pages, which read each
			// case's current value from it.
			RefPlace varPlaceValue = writeFusionPlace(page,cpnUtil,var.getName()+"Value","CVariableValue","",var.getName()+"Value");
			// Every variable page names its local place LastRevision, but the group name plus Last
			// keeps the revisions of different variables apart.
			RefPlace lastRevision = writeFusionPlace(page,cpnUtil,"LastRevision","CVariable","",var.getName()+"Last");
			// givenIds is one list token of active case ids shared with the arrival page, which
			// adds an id when a case starts and removes it when the case ends.
			RefPlace givenIds = writeFusionPlace(page,cpnUtil,"givenIds","CLCId","1`[]","givenIds");
			//Add valueMatrix
			Place valueMatrix = writePlace(page,cpnUtil,"Matrix","ValueMatrix");
			//Set initial marking for valueMatrix
			valueMatrix.setInitialMarking(getMarkingMatrix(page,cpnUtil,var));
			
			//Declare transitions
			Transition update = writeTransition(page,cpnUtil,"update","rvar <> rvarx","","P_HIGHER","");
			Transition initialise = writeTransition(page,cpnUtil,"initialise","","","P_HIGHER","");
			// finalise waits until the case id is no longer in givenIds, that is after
			// TokenDegenerator on the arrival page has removed it.
			Transition finalise = writeTransition(page,cpnUtil,"finalise","not(inList(caseId, lIds))","","P_HIGHER","");
			
			//Declare and write arcs
			//Write arcs update
			writeArc(page,cpnUtil,varPlace,update,"(caseId, rvar)");
			// A paired in and out arc with the same inscription reads a token without changing it;
			// the matrix arcs below use the same idiom.
			writeArc(page,cpnUtil,update,varPlace,"(caseId, rvar)");
			writeArc(page,cpnUtil,lastRevision,update,"(caseId, rvarx)");
			writeArc(page,cpnUtil,update,lastRevision,"(caseId, rvar)");
			writeArc(page,cpnUtil,varPlaceValue,update,"(caseId, value)");
			// nextValue picks the successor of the current value from the matrix; both matrix
			// arguments receive the same list.
			writeArc(page,cpnUtil,update,varPlaceValue,"(caseId, nextValue(value, valueMatrix, valueMatrix))");
			writeArc(page,cpnUtil,valueMatrix,update,"valueMatrix");
			writeArc(page,cpnUtil,update,valueMatrix,"valueMatrix");
			
			//Write arcs initialise
			writeArc(page,cpnUtil,varPlace,initialise,"(caseId, 0)");
			writeArc(page,cpnUtil,initialise,varPlace,"(caseId, 1)");
			writeArc(page,cpnUtil,initialise,lastRevision,"(caseId, 1)");
			// The initial value is written as a quoted ML string, matching the string-typed Value
			// colour set.
			writeArc(page,cpnUtil,initialise,varPlaceValue,"(caseId, "+writeVariableValueInitial(var)+")");
			
			//Write arcs finalise
			writeArc(page,cpnUtil,lastRevision,finalise,"(caseId, rv0)");
			writeArc(page,cpnUtil,varPlaceValue,finalise,"(caseId, value)");
			writeArc(page,cpnUtil,givenIds,finalise,"lIds");
			writeArc(page,cpnUtil,finalise,givenIds,"lIds");
		}
	}
	/**
	 * For each distinct expression on the tree's edges, adds a page whose Update transition keeps
	 * the boolean stored in the expression's place equal to the expression evaluated over its
	 * variables' current values.
	 */
	private static void writeExpressions(PetriNet net, ProcessTree tree, Page page, BuildCPNUtil cpnUtil, HashMap<ProcessTreeElement,CPNControllerPage> controlPages,HashMap<Expression,ArrayList<Variable>> expr2Vars) {
		Collection<Expression> expressions = new HashSet<Expression>();
		// Edges sharing one expression contribute it once, so one page is written per distinct
		// expression as decided by Expression's equals and hashCode.
		for(Edge e: tree.getEdges()){ expressions.add(e.getExpression()); }
		for(Expression expr: expressions){
			//Declare page and refplaces
			page = cpnUtil.addPage(net, "P"+expr.getName());
			// Local to each expression page; maps each variable and the expression to the
			// reference places made on that page.
			HashMap<ProcessTreeElement,CPNControllerPage> currentPage = new HashMap<ProcessTreeElement,CPNControllerPage>();
			
			//Write refplaces to current page
			for(Variable var: tree.getVariables()){
				CPNControllerPage varPage = new CPNControllerPage();
				// Each page references every variable's Value group, although arcs are drawn only
				// for the variables listed in expr2Vars.
				varPage.variable = writeFusionPlace(page, cpnUtil, var.getName(), "CVariableValue", "", var.getName()+"Value");
				currentPage.put(var, varPage);
			}
			CPNControllerPage exprPage = new CPNControllerPage();
			// Without a controlPages entry no expression place and no update transition are
			// written, leaving a page of variable references only.
			if(controlPages.get(expr)!=null){
				//Write refplace
				String expres = expr.getName();
				// An empty name is replaced so the place still gets a usable name; the fusion
				// group itself comes from the controlPages place.
				if(expres.isEmpty()) expres = "NoExpression";
				exprPage.expression = writeFusionPlace(page, cpnUtil, expres, "CExpr", "", ((RefPlace)controlPages.get(expr).expression).getRef().getName().asString());
				
				currentPage.put(expr, exprPage);
			}
			//Declare transition and arc
			if(controlPages.get(expr)!=null&& ! expr.getExpression().isEmpty()){
				// The guard compares the stored boolean bx with the translated expression, so the
				// transition fires only when a variable change has flipped the result. For an
				// expression x > 3 over variable x the guard reads bx <> vx > 3.
				Transition updateExpr = writeTransition(page, cpnUtil, "Update"+expr.getName(), "bx <> "+writeExpression(tree,expr),"","P_HIGHER","");
				
				//Write arcs inside page
				for(Variable var: expr2Vars.get(expr)){
					writeArc(page, cpnUtil, updateExpr, currentPage.get(var).variable, "(caseId, v"+var.getName()+")");
					writeArc(page, cpnUtil, currentPage.get(var).variable, updateExpr, "(caseId, v"+var.getName()+")");
				}
				// The expression token is (caseId, rs, bx); rs passes through unchanged and bx is
				// replaced by the fresh evaluation.
				writeArc(page, cpnUtil, updateExpr, exprPage.expression, "(caseId, rs, "+writeExpression(tree,expr)+")");
				writeArc(page, cpnUtil, exprPage.expression, updateExpr, "(caseId, rs,bx)");
			}
		}
	}
	
	
	
	private static void writeControlFlowPerspective(PetriNet net, ProcessTree tree, Page page, HashMap<String,PlaceNode> places, BuildCPNUtil cpnUtil, HashMap<ProcessTreeElement,CPNControllerPage> controlPages,HashMap<Expression,ArrayList<Variable>> expr2Vars) throws InstantiationException, IllegalAccessException{
		//Pages written for the nodes of the tree
		HashMap<ProcessTreeElement,CPNControllerPage> currentPage = new HashMap<ProcessTreeElement,CPNControllerPage>();
		// For each node, adds a page with reference places into the node's four control groups
		// from controlPages; init takes tokens from initialise and fin moves them from finalise to
		// finalised. controlPages needs an entry with all four places for every node, or the cast
		// and getRef calls fail.
		for(Node n: tree.getNodes()){
			//Add a page
			page = cpnUtil.addPage(net, "P"+n.getName()+n.getID());
			CPNControllerPage cpage = new CPNControllerPage();			
			
			//Declare places and Set the places with fusiongroups
			cpage.initialise = writeFusionPlace(page, cpnUtil, n.getName()+"initialise-"+n.getID(), "CToken", "", ((RefPlace)controlPages.get(n).initialise).getRef().getName().asString());
			cpage.initialised = writeFusionPlace(page, cpnUtil, n.getName()+"initialised-"+n.getID(), "CToken", "", ((RefPlace)controlPages.get(n).initialised).getRef().getName().asString());
			cpage.finalise = writeFusionPlace(page, cpnUtil, n.getName()+"finalise-"+n.getID(), "CToken", "", ((RefPlace)controlPages.get(n).finalise).getRef().getName().asString());
			cpage.finalised = writeFusionPlace(page, cpnUtil, n.getName()+"finalised-"+n.getID(), "CToken", "", ((RefPlace)controlPages.get(n).finalised).getRef().getName().asString());
			
			//Declare transitions
			//initialisation transition
			Transition init = writeTransition(page,cpnUtil,n.getName()+"init-"+n.getID(), "","","","");
			//finalisation transition
			
			String guard="";
			// For manual tasks fin must take the org token of the same case, so the guard ties the
			// caseId bound from org to the token's case id.
			if(n instanceof Task.Manual) guard+="caseId = getCaseId(token)";
			
			Transition fin = writeTransition(page,cpnUtil,n.getName()+"final-"+n.getID(), guard,"","","");
			
			if(n instanceof Task.Manual){
				// Fires once the work item waiting in TokenPlace appears in Matches, that is after
				// MatchMaker paired it with an originator.
				Transition finaliseInit = writeTransition(page, cpnUtil, "FinaliseInitialisation", "inMatching(cWorkItem, cMatching)", "", "", "");
								
				//initialise transition for Manual has to have place workItems and Matches and match the right originator
				RefPlace workItems = writeFusionPlace(page,cpnUtil,"WorkItems",(RefPlace)places.get("WorkItems"));
				RefPlace matches = writeFusionPlace(page,cpnUtil,"Matches",(RefPlace)places.get("Matches"));
				RefPlace originators = writeFusionPlace(page,cpnUtil,"Originators",(RefPlace)places.get("Originators"));
				
				// Both are page-local: TokenPlace holds the task's work items waiting for a match
				// and org the originator assigned to each case until fin returns it.
				Place tokenPlace = writePlace(page,cpnUtil,"TokenPlace","CWorkItem");
				Place orgPlace = writePlace(page,cpnUtil,"org","COriginatorCId");
				
				writeArc(page, cpnUtil, cpage.initialise, init, "token");
				writeArc(page, cpnUtil, workItems, init, "cWorkItems");
				// The work item is the control token plus an ActName attribute; addWorkItem places
				// it in the queue as the queue type chosen in writeFunctions dictates. The same
				// work item is kept in TokenPlace so FinaliseInitialisation can find its matching.
				writeArc(page, cpnUtil, init, workItems, "addWorkItem((token, [(\"ActName\", \""+n.getName()+"\")]), cWorkItems)");

				writeArc(page, cpnUtil, init, tokenPlace, "(token, [(\"ActName\", \""+n.getName()+"\")])");
				writeArc(page, cpnUtil, tokenPlace, finaliseInit, "cWorkItem");
				writeArc(page, cpnUtil, matches, finaliseInit, "cMatching");
				writeArc(page, cpnUtil, finaliseInit, matches, "removeMatching(cWorkItem, cMatching)");
				// Records which originator the case got: the case id of the work item's token
				// paired with the originator from the matching. getMatching here and below works
				// on the bound cMatching, the list before removal.
				writeArc(page, cpnUtil, finaliseInit, orgPlace, "(getCaseId(#1 cWorkItem), #2 (getMatching(cWorkItem, cMatching)))");
				// WorkItems is only read, so determineDuration sees the current queue without
				// changing it.
				writeArc(page, cpnUtil, workItems, finaliseInit, "cWorkItems");
				writeArc(page, cpnUtil, finaliseInit, workItems, "cWorkItems");
				// The token's duration comes from the task's duration clauses for this activity
				// and originator, chosen by the current number of queued work items.
				writeArc(page, cpnUtil, finaliseInit, cpage.initialised, "updDuration(#1 cWorkItem, determineDuration(cWorkItem, #2 (getMatching(cWorkItem, cMatching)), cWorkItems))");
				
				writeArc(page, cpnUtil, cpage.finalise, fin, "token");
				writeArc(page, cpnUtil, fin, cpage.finalised, "token");
				// The originator leaves org and goes back to the end of the Originators list
				// through addOriginator, making it available to MatchMaker again.
				writeArc(page, cpnUtil, orgPlace, fin, "(caseId, org)");
				writeArc(page, cpnUtil, originators, fin, "cLOriginator");
				writeArc(page, cpnUtil, fin, originators, "addOriginator(org, cLOriginator)");
				
			} else {
				//Write arcs initialise
				writeArc(page,cpnUtil,cpage.initialise,init,"token");
				// Non-manual nodes pass the token straight through, except that events and
				// automatic tasks stamp a duration on it.
				String arcInscription = "token";
				if(n instanceof Event){
					arcInscription = "updDuration(token, "+
					writeDistribution((EventDistribution)n.getIndependentProperty(EventDistribution.class))+")";
				}
				// An automatic task without an AutomaticDistribution gets duration 0.0.
				if(n instanceof Task.Automatic){
					if(n.getIndependentProperty(AutomaticDistribution.class)!=null)
						arcInscription = "updDuration(token, "+
						writeDistribution((AutomaticDistribution)n.getIndependentProperty(AutomaticDistribution.class))+")";
					else arcInscription = "updDuration(token, 0.0)";
				}
				writeArc(page,cpnUtil,init,cpage.initialised,arcInscription);
				
				//Write arcs final
				writeArc(page,cpnUtil,cpage.finalise,fin,"token");
				writeArc(page,cpnUtil,fin,cpage.finalised,"token");
				// Blocks also get one schedule transition per child that moves a token from the
				// child's ScheduleIn group to its ScheduleOut group.
				if(n instanceof Block){
					int index = 0;
					for(Node child:((Block)n).getChildren()){
						// Children and the beginEndChildren pairs in controlPages are matched by
						// position, so the pair list needs an entry for each child in the same
						// order.
						Pair<PlaceNode,PlaceNode> inOut = controlPages.get(n).beginEndChildren.get(index);
						
						cpage.beginEndChildren.add(new Pair<PlaceNode,PlaceNode>(
								writeFusionPlace(page,cpnUtil,"ScheduleIn"+child.getID().toString().replace("-", "_"),(RefPlace)inOut.getFirst()),
								writeFusionPlace(page,cpnUtil,"ScheduleOut"+child.getID().toString().replace("-", "_"),(RefPlace)inOut.getSecond())
						));
						// Hyphens in the child ID become underscores in place and transition
						// names, so an ID a1-b2 gives ScheduleIn plus a1_b2.
						Transition schedule = writeTransition(page,cpnUtil,child.getName()+"Schedule"+child.getID().toString().replace("-","_"),"","","","");
						
						writeArc(page,cpnUtil,cpage.beginEndChildren.get(index).getFirst(),schedule,"token");
						writeArc(page,cpnUtil,schedule,cpage.beginEndChildren.get(index).getSecond(),"token");
						
						index++;
					}
				}
			}
			//Add page to currentPage
			currentPage.put(n,cpage);
		}
	}
	
	private static void writeResourcePerspective(ProcessTree tree, Page page, HashMap<String,PlaceNode> places, BuildCPNUtil cpnUtil, HashMap<ProcessTreeElement,CPNControllerPage> controlPages,HashMap<Expression,ArrayList<Variable>> expr2Vars) throws InstantiationException, IllegalAccessException{
		RefPlace resourcePlace = null;
		if(controlPages.get(tree).originators!=null) resourcePlace = writeFusionPlace(page, cpnUtil, "Originators", (RefPlace)controlPages.get(tree).originators);
		else resourcePlace = writeFusionPlace(page, cpnUtil, "Originators", (RefPlace)places.get("Originators"));
		//Declare and write Transition unavailable and available
		Transition unavailable = writeTransition(page,cpnUtil,"Unavailable","removableOriginator(cLOriginator)","@++getDelay(#1(removeOriginator(cLOriginator)))","P_HIGHER","");
		Transition available = writeTransition(page,cpnUtil,"Available","addableOriginator([org])","@++getDelay(org)","P_HIGHER","");
		//places to communicate between transition unavailable and available
		Place otherwiseEngaged = writePlace(page,cpnUtil,"OtherwiseEngaged","COriginator");
				

		//Write arcs related to unavailable and available
		//arcs for unavailable
		writeArc(page,cpnUtil,resourcePlace,unavailable,"cLOriginator");
		writeArc(page,cpnUtil,unavailable,resourcePlace,"#2(removeOriginator(cLOriginator))");
		writeArc(page,cpnUtil,unavailable,otherwiseEngaged,"updateOriginator((#1(removeOriginator(cLOriginator))), time())");
		//arcs for available
		writeArc(page,cpnUtil,otherwiseEngaged,available,"org");
		writeArc(page,cpnUtil,resourcePlace,available,"cLOriginator");
		writeArc(page,cpnUtil,available,resourcePlace,"addOriginator(updateOriginator(org, time()), cLOriginator)");
				
		//Places to communicate between unavailable and available
		Place NextUnavail = writePlace(page,cpnUtil,"NextUnavail","UnitT");
		Place NextAvail = writePlace(page,cpnUtil,"NextAvail","UnitT");
		//arcs
		writeArc(page,cpnUtil,NextUnavail,unavailable,"()");
		writeArc(page,cpnUtil,unavailable,NextAvail,"()");
		writeArc(page,cpnUtil,NextAvail,available,"()");
		writeArc(page,cpnUtil,available,NextUnavail,"()");
		//Initial marking of these places
		String mark ="";
		boolean first = true;
		for(Originator originator : tree.getOriginators()){
			if(first) first = !first; else mark+=" ++ ";
			if(((List<?>)originator.getIndependentProperty(WorkSchedule.class)).size()>0)
				mark += originator.getIndependentProperty(NrOfResources.class)+
				"`()@"+Auxiliary.doubleFormatter(Auxiliary.desiredValue((TimeValue)((ArrayList<?>)originator.getIndependentProperty(WorkSchedule.class)).get(0)));
			else mark += originator.getIndependentProperty(NrOfResources.class)+"`()@0.0";
		}
		HLMarking marking = cpnUtil.mf.createHLMarking();
		marking.setText(mark);
		NextUnavail.setInitialMarking(marking);
	}
	
	
	
	
	/**
	 * Adds the case life cycle: TokenGenerator keeps one counter token, starts a case in CaseStart
	 * after a sampled delay and sets up that case's variable and expression tokens;
	 * TokenDegenerator and the per-element TokenDegeneratorE transitions clear a case that reaches
	 * CaseEnd.
	 */
	private static void writeArrivalPerspective(ProcessTree tree, Page page, BuildCPNUtil cpnUtil, HashMap<ProcessTreeElement,CPNControllerPage> controlPages,HashMap<Expression,ArrayList<Variable>> expr2Vars) throws InstantiationException, IllegalAccessException{
		HashMap<ProcessTreeElement,CPNControllerPage> currentPage = new HashMap<ProcessTreeElement,CPNControllerPage>();
		//Declare and write fusion places of the variables and expressions
		Collection<ProcessTreeElement> varsAndExpr = new HashSet<ProcessTreeElement>();
		varsAndExpr.addAll(tree.getVariables());
		varsAndExpr.addAll(getExpressions(tree));
		writePlaces(page,cpnUtil,controlPages,currentPage,varsAndExpr);
		//Tokenplace and initial marking
		Place tokenPlace = writePlace(page,cpnUtil,"Token","CToken");
		HLMarking marking = cpnUtil.mf.createHLMarking();
		// The single counter token; nextCaseId raises its first field by one on each firing, so
		// successive cases carry 1, 2, 3 and so on in that field.
		marking.setText("1`(1, 0.0, true, 0.0, (0.0, 0.0, 0.0, 0.0))");
		tokenPlace.setInitialMarking(marking);
		//Declare and write transition TokenGenerator and TokenDegenerator with arcs (entering of a token)
		RefPlace giveIds = writeFusionPlace(page, cpnUtil, "givenIds", "CLCId", "1`[]", "givenIds");
		
		// The code segment samples a delay from the tree's ArrivalProcess into duration, which
		// both the @++duration time inscription and the CaseStart stamp use. P_LOW ranks case
		// arrival below the P_HIGH and P_HIGHER transitions.
		Transition tokenGenerator = writeTransition(page,cpnUtil,"TokenGenerator","","@++duration","P_LOW","input ();" +
																											"output (duration);" +
																											"action("+Auxiliary.writeDistribution((ArrivalProcess)tree.getIndependentProperty(ArrivalProcess.class),timeConstant)+");");
		writeArc(page,cpnUtil,tokenPlace,tokenGenerator,"token");
		// Returns the counter with the next case id, stamped with the current model time.
		writeArc(page,cpnUtil,tokenGenerator,tokenPlace,"updTimestamp(nextCaseId(token), time())");
		
		//set marking of variables & expressions
		for(ProcessTreeElement elem: varsAndExpr){
			// Each new case gets revision 0 in every variable place, which enables that variable's
			// initialise transition.
			if(elem instanceof Variable) writeArc(page,cpnUtil,tokenGenerator,currentPage.get(elem).variable,"(getCaseId(token), 0)");
			if(elem instanceof Expression){
				if(!((Expression)elem).getExpression().isEmpty()){
					// One 0 is added per variable in expr2Vars: an expression over two variables
					// gets (getCaseId(token), (0::0::nil), true), while an empty expression gets
					// (getCaseId(token), (nil), true).
					String init = "(";
					for(Variable var: expr2Vars.get(elem)){
						init+="0::";
					}
					writeArc(page,cpnUtil,tokenGenerator,currentPage.get(elem).expression,"(getCaseId(token), "+init+"nil), true)");
				} else writeArc(page,cpnUtil,tokenGenerator,currentPage.get(elem).expression,"(getCaseId(token), (nil), true)");
			}
		}
		
		RefPlace caseStart = writeFusionPlace(page, cpnUtil, "CaseStart", "CToken", "", "CaseStart");
		// The case token enters CaseStart stamped duration after now, so it is available only once
		// the sampled interval has passed.
		writeArc(page,cpnUtil,tokenGenerator,caseStart,"updTimestamp(token, time() + duration)");
		writeArc(page, cpnUtil, giveIds, tokenGenerator, "lIds");
		// The new case id is prepended to givenIds, where the variable pages' finalise guard looks
		// for it.
		writeArc(page, cpnUtil, tokenGenerator, giveIds, "(getCaseId(token))::lIds");
		
		// Consumes the ended case's token from CaseEnd and removes its id from givenIds, which
		// lets finalise on the variable pages fire.
		Transition tokenDegenerator = writeTransition(page,cpnUtil,"TokenDegenerator","","","","");
		RefPlace caseEnd = writeFusionPlace(page, cpnUtil, "CaseEnd", "CToken", "", "CaseEnd");
		writeArc(page, cpnUtil, caseEnd, tokenDegenerator, "token");
		writeArc(page, cpnUtil, giveIds, tokenDegenerator, "lIds");
		writeArc(page, cpnUtil, tokenDegenerator, giveIds, "removeCaseId(getCaseId(token), lIds)");
		
		// One cleanup transition per variable and expression; each reads the CaseEnd token and
		// consumes that case's element token through the caseId guard. Because the CaseEnd token
		// is only read, every cleanup can fire for the same case before TokenDegenerator consumes
		// it.
		for(ProcessTreeElement elem: varsAndExpr){
			Transition tokenDegeneratorElement = writeTransition(page,cpnUtil,"TokenDegeneratorE"+elem.getName(), "caseId = getCaseId(token)","","P_HIGH","");
			
			writeArc(page,cpnUtil,caseEnd,tokenDegeneratorElement,"token");
			writeArc(page,cpnUtil,tokenDegeneratorElement,caseEnd,"token");
			
			if(elem instanceof Variable) writeArc(page,cpnUtil,currentPage.get(elem).variable,tokenDegeneratorElement,"(caseId, r"+elem.getName()+")");
			if(elem instanceof Expression){
				if(!((Expression)elem).getExpression().isEmpty()){
					writeArc(page,cpnUtil,currentPage.get(elem).expression,tokenDegeneratorElement,"(caseId, rs"+((Expression)elem).getName().replace("-", "")+", b"+((Expression)elem).getName().replace("-", "")+")");
				} else writeArc(page,cpnUtil,currentPage.get(elem).expression,tokenDegeneratorElement,"(caseId, rs, b)");
			}
		}
	}
	
	
	private static Collection<Expression> getExpressions(Variable var, Collection<Expression> expressions){
		HashSet<Expression> ret = new HashSet<Expression>(); 
		for(Expression expr: expressions)if(expr.getVariables().contains(var)) ret.add(expr);
		return ret;
	}
	/**
	 * Collects each distinct expression on the tree's edges for the arrival page.
	 */
	private static Collection<Expression> getExpressions(ProcessTree tree){
		HashSet<Expression> ret = new HashSet<Expression>();
		for(Edge e: tree.getEdges())ret.add(e.getExpression());
		return ret;
	}
	/**
	 * Adds reference places for the given elements and stores them in currentPage; each place
	 * joins the group recorded in controlPages when there is one, otherwise a group named after
	 * the element.
	 */
	private static void writePlaces(Page page, BuildCPNUtil cpnUtil,HashMap<ProcessTreeElement,CPNControllerPage> controlPages,HashMap<ProcessTreeElement,CPNControllerPage> currentPage, Collection<ProcessTreeElement> elements){
		for(ProcessTreeElement elem: elements){
			CPNControllerPage cpage = new CPNControllerPage();
			
			if(elem instanceof Node){
				//writing control flow places
				cpage.initialise = writeFusionPlace(page, cpnUtil, elem.getName()+"initialise-"+elem.getID(), "CToken", "", ((RefPlace)controlPages.get(elem).initialise).getRef().getName().asString());
				cpage.initialised = writeFusionPlace(page, cpnUtil, elem.getName()+"initialised-"+elem.getID().toString(), "CToken", "", ((RefPlace)controlPages.get(elem).initialised).getRef().getName().asString());
				cpage.finalise = writeFusionPlace(page, cpnUtil, elem.getName()+"finalise-"+elem.getID(), "CToken", "", ((RefPlace)controlPages.get(elem).finalise).getRef().getName().asString());
				cpage.finalised = writeFusionPlace(page, cpnUtil, elem.getName()+"finalised-"+elem.getID(), "CToken", "", ((RefPlace)controlPages.get(elem).finalised).getRef().getName().asString());
				if(elem instanceof Block){
					int index = 0;
					for(Node child:((Block)elem).getChildren()){
						Pair<PlaceNode,PlaceNode> inOut = controlPages.get(elem).beginEndChildren.get(index);
						
						cpage.beginEndChildren.add(new Pair<PlaceNode,PlaceNode>(
								writeFusionPlace(page,cpnUtil,"ScheduleIn"+child.getID(),(RefPlace)inOut.getFirst()),
								writeFusionPlace(page,cpnUtil,"ScheduleOut"+child.getID(),(RefPlace)inOut.getSecond())
						));
						
						index++;
					}
				}
			}
			// A variable without a controlPages entry joins the group named after the variable,
			// the same group as the variable place on its data page.
			if(elem instanceof Variable){
				//writing variable place
				if(controlPages.get(elem)!=null) cpage.variable = writeFusionPlace(page, cpnUtil, elem.getName(), (RefPlace)controlPages.get(elem).variable);
				else cpage.variable = writeFusionPlace(page, cpnUtil, elem.getName(), "CVariable", "", elem.getName()); 
			}
			// Expressions follow the same rule, with NoExpression standing in for an empty name,
			// for the place and, when no controlPages entry exists, for the group.
			if(elem instanceof Expression){
				//Declare and write place of expression
				if(controlPages.get(elem)!=null){
					if(elem.getName().isEmpty()) cpage.expression = writeFusionPlace(page, cpnUtil, "NoExpression", (RefPlace)controlPages.get(elem).expression);
					else cpage.expression = writeFusionPlace(page, cpnUtil, elem.getName(), (RefPlace)controlPages.get(elem).expression);
				} else {
					if(elem.getName().isEmpty()) cpage.expression = writeFusionPlace(page, cpnUtil, "NoExpression", "CExpr", "", "NoExpression");
					else cpage.expression = writeFusionPlace(page, cpnUtil, elem.getName(), "CExpr", "", elem.getName());
				}
			}
			
			//Add page to currentPage
			currentPage.put(elem,cpage);
		}
	}
	
	/**
	 * Declares the ML functions used by guards, arcs and code segments. Originators are (name,
	 * (slot, availability list, time stamp), attributes) and work items (token, attributes);
	 * getProperty returns the value of the first matching key in an attribute list, or an empty
	 * string if none. The queue type decides addWorkItem: FiFo appends the item at the end, LiFo
	 * puts it first, any other type inserts it at a random position.
	 */
	private static void writeFunctions(PetriNet net, BuildCPNUtil cpnUtil, ProcessTree tree) throws InstantiationException, IllegalAccessException{
		// I. nextCaseId
		cpnUtil.declareMLFunction(net,
				"fun nextCaseId(token: CToken) = (#1(token) + 1, #2 token, #3 token, #4 token, #5 token);");
		// II. get Property
		cpnUtil.declareMLFunction(net,
				"fun getProperty(k, nil) = \"\" | getProperty(k, (key, value)::xs) = if(k = key) then value else getProperty(k, xs);");
		// III. add new workItem to workItems
		if(((SimulationProperty)tree.getIndependentProperty(SimulationProperty.class)).getqType().equals(QueueType.FiFo))
			cpnUtil.declareMLFunction(net,"fun addWorkItem(token: CWorkItem, xs: CWorkItems) = rev(token::rev(xs));");
		else if(((SimulationProperty)tree.getIndependentProperty(SimulationProperty.class)).getqType().equals(QueueType.LiFo))
			cpnUtil.declareMLFunction(net,"fun addWorkItem(token: CWorkItem, xs: CWorkItems) = token::xs;");
		else{
			// addWorkItemN skips items while r is at least 1.0, subtracting 1.0 each time; with
			// three items and r = 1.7 it passes the first, then inserts before the second since
			// 0.7 < 1.0. An empty queue yields [token].
			cpnUtil.declareMLFunction(net,
					"fun addWorkItemN(token: CWorkItem, nil, _) = [token] | addWorkItemN(token: CWorkItem, x::xs: CWorkItems, r: real) = if(r < 1.0) then token::x::xs else x::addWorkItemN(token, xs, r - 1.0);");
			
			// r is drawn from uniform(0.0, length), so the insertion index is the whole part of r.
			cpnUtil.declareMLFunction(net,"fun addWorkItem(token: CWorkItem, xs: CWorkItems) = addWorkItemN(token, xs, uniform(0.0, Real.fromInt(List.length(xs))));");
		}
		
		//IV. remove matching from matching
		cpnUtil.declareMLFunction(net,"fun removeMatching(token: CWorkItem, (a, b)::xs: CMatching) = if(a = token) then xs else (a,b)::removeMatching(token, xs) | removeMatching(token: CWorkItem, nil: CMatching) = [];");
		
		// V. Is a workItem in matching
		cpnUtil.declareMLFunction(net,"fun inMatching(w: CWorkItem, nil) = false | inMatching(w: CWorkItem, (w', r)::M: CMatching) = if(w = w') then true else inMatching(w, M);");
		
		// VI. Get matching
		cpnUtil.declareMLFunction(net, "fun getMatching(w: CWorkItem, (w', r)::M:CMatching) = if(w = w') then (w', r) else getMatching(w, M);");
		
		// VII. Add new originator to full list of originators
		cpnUtil.declareMLFunction(net,"fun addOriginator(org, xs) = rev(org::rev(xs));");
		
		// VIIVb. Get lengthSchedule of the schedule of a resource
		cpnUtil.declareMLFunction(net, "fun getLengthSchedule(org: COriginator) = List.nth(#2 (#2 org), (#1 (#2 org)));");
		
		//VIII. Remove element from list
		cpnUtil.declareMLFunction(net, "fun removeElement(a, nil) = nil | removeElement(a, b::xs) = if(a = b) then xs else b::removeElement(a, xs);");
		
		//Check if element is removableOriginator
		cpnUtil.declareMLFunction(net, "fun isRemovableOriginator(a: COriginator) = if(#2 (#2 a) = []) then false else if((time() - (#3(#2 a))) >= List.nth(#2 (#2 a), (#1 (#2 a)))) then true else false;");
		
		//has at least one removable originator?
		cpnUtil.declareMLFunction(net,"fun hasRemovableOriginator(nil: CLOriginator) =  false | hasRemovableOriginator(a::xs: CLOriginator) = if(isRemovableOriginator(a)) then true else hasRemovableOriginator(xs);");
		//get removable originator...
		cpnUtil.declareMLFunction(net,"fun getRemovableOriginator(nil: CLOriginator) = (\"\", (0, [], 0.0), []) | getRemovableOriginator(a::xs: CLOriginator) = if(isRemovableOriginator(a)) then a else getRemovableOriginator(xs);");
		//remove originator function
		cpnUtil.declareMLFunction(net,"fun removeOriginator(nil: CLOriginator) = ((\"\", (0, [], 0.0), []), nil, false) | removeOriginator(xs: CLOriginator) = if(hasRemovableOriginator(xs)) then (getRemovableOriginator(xs), removeElement(getRemovableOriginator(xs), xs), true) else ((\"\", (0, [], 0.0), []), nil, false);");
		// removeOriginator returns a triple: the first originator for which isRemovableOriginator
		// holds, the list without it, and true; with none it returns a placeholder originator, nil
		// and false. isRemovableOriginator holds once the time since the originator's stamp
		// reaches the availability entry at its current slot, and is false for an empty
		// availability list. removableOriginator, and addableOriginator below, read only the flag.
		cpnUtil.declareMLFunction(net,"fun removableOriginator(xs: CLOriginator) = #3(removeOriginator(xs));");
		
		//XI. Update Originator with time (currently only update time slot)
		cpnUtil.declareMLFunction(net,"fun updateOriginator(org: COriginator, time: CTime) = ((#1 org), ((((#1(#2 org)) + 1) mod (length (#2(#2 org)))), (#2 (#2 org)), time), (#3 org));");
		
		//Originator can be added again
		cpnUtil.declareMLFunction(net,"fun addableOriginator(xs) = removableOriginator(xs);");
		
		// determineDurationUnrolled is declared before determineDuration, which calls it.
		writeDurationUnrolled(net,cpnUtil,tree);
		// The lookup uses the work item's ActName and the originator's OrgName attribute and
		// passes the queue, so the clause can pick an interval by its length.
		cpnUtil.declareMLFunction(net,"fun determineDuration(w: CWorkItem, r:COriginator, xs:CWorkItems) = determineDurationUnrolled(getProperty(\"ActName\", (#2 w)), getProperty(\"OrgName\", (#3 r)), xs);");
		
		// Walks the matrix carrying d: entries with another from-value leave d unchanged, matching
		// entries subtract their probability until d fits. From value low with entries (low, high,
		// 0.3) and (low, mid, 0.7) and d = 0.5, the first gives 0.5 > 0.3 so d becomes 0.2, and
		// the second returns mid.
		cpnUtil.declareMLFunction(net,"fun nextValuePrivate(value, (oldValue, newValue, p)::valueMatrix: ValueMatrix, d: real) = if(value = oldValue) then if(d <= p) then newValue else nextValuePrivate(value, valueMatrix, d - p) else nextValuePrivate(value, valueMatrix, d);");
		// Draws d from uniform(0.0, 1.0); the second matrix argument is not used in the body.
		cpnUtil.declareMLFunction(net,"fun nextValue(value, xs: ValueMatrix, xs2: ValueMatrix) = nextValuePrivate(value, xs, uniform(0.0, 1.0));");
		
		// removeCaseId drops the first occurrence of a case id from givenIds; inList tests
		// membership for finalise's guard.
		cpnUtil.declareMLFunction(net,"fun removeCaseId(a, b::xs) = if(a = b) then xs else b::removeCaseId(a, xs);");
		cpnUtil.declareMLFunction(net,"fun inList(a, nil) = false | inList(a, b::xs) = if(a = b) then true else inList(a, xs);");
		
		// getLikeFactorUnrolled is declared before getLikeFactor, which calls it with the ActName
		// and OrgName attributes.
		writeLikeFactorUnrolled(net,cpnUtil,tree);
		cpnUtil.declareMLFunction(net,"fun getLikeFactor(propW: Attributes, propR: Attributes) = getLikeFactorUnrolled(getProperty(\"ActName\", propW), getProperty(\"OrgName\", propR));");
		
		
		// Unpacks a work item and an originator into their attribute lists; the result is 1.0 when
		// the originator is listed for the work item's manual task and 0.0 otherwise.
		cpnUtil.declareMLFunction(net,
				"fun LikeFactor((_, propertiesW): CWorkItem, (_, _, propertiesR): COriginator) = getLikeFactor(propertiesW, propertiesR);");
		
		// Push mode scans work items in the outer loop and originators in the inner one, pull mode
		// the other way round, so the list order of the outer side decides which pair is found
		// first.
		if(((SimulationProperty)tree.getIndependentProperty(SimulationProperty.class)).isPush()){
			// maxLikeFactorUnrolled returns as soon as one work item has reached a factor above
			// 0.0 with some originator, resetting the originator list to R for each next work
			// item.
			cpnUtil.declareMLFunction(net, 
					"fun maxLikeFactorUnrolled(nil, _, _, d) = d | maxLikeFactorUnrolled(w::ws: CWorkItems, nil, R, d) = if(d <> 0.0) then d else maxLikeFactorUnrolled(ws, R, R, d) | " +
					"maxLikeFactorUnrolled(w::ws: CWorkItems, r::rs: CLOriginator, R: CLOriginator, d: real) = maxLikeFactorUnrolled(w::ws, rs, R, Real.max(d, LikeFactor(w, r)));"													);
			cpnUtil.declareMLFunction(net,
					"fun maxLikeFactor(_, nil) = 0.0 | maxLikeFactor(nil, _) = 0.0 | maxLikeFactor(W: CWorkItems, R: CLOriginator) = maxLikeFactorUnrolled(W, R, R, 0.0);");
			// Returns M with the first (work item, originator) pair whose LikeFactor is 1.0 put in
			// front, or M unchanged when no pair qualifies; R' restores the full originator list
			// for the next work item.
			cpnUtil.declareMLFunction(net,
					"fun matchingPush(nil, nil, M: CMatching, R':CLOriginator) = M |\n"+
					"matchingPush(nil, r::R:CLOriginator, M: CMatching, R':CLOriginator) = M |\n"+
					"matchingPush(w::W: CWorkItems, nil, M: CMatching, R': CLOriginator) = matchingPush(W, R', M, R') |\n"+
					"matchingPush(w::W: CWorkItems, r::R: CLOriginator, M: CMatching, R':CLOriginator) = if(LikeFactor(w, r) = 1.0) then (w, r)::M else matchingPush(w::W, R, M, R');");
			cpnUtil.declareMLFunction(net,
					"fun matching(W:CWorkItems, R:CLOriginator, M: CMatching) = matchingPush(W, R, M, R);");
		}else{
			// Mirror of the push scan: W restores the full work-item list for each next
			// originator.
			cpnUtil.declareMLFunction(net,
					"fun maxLikeFactorUnrolled(_, nil, _, d) = d | maxLikeFactorUnrolled(nil, r::R: CLOriginator, W: CWorkItems, d) = if(d <> 0.0) then d else maxLikeFactorUnrolled(W, R, W, d) | "+
					"maxLikeFactorUnrolled(w::ws: CWorkItems, r::rs: CLOriginator, W: CWorkItems, d: real) = maxLikeFactorUnrolled(ws, r::rs, W, Real.max(d, LikeFactor(w, r)));"				);
			cpnUtil.declareMLFunction(net,
					"fun maxLikeFactor(_, nil) = 0.0 | maxLikeFactor(nil, _) = 0.0 | maxLikeFactor(W: CWorkItems, R: CLOriginator) = maxLikeFactorUnrolled(W, R, W, 0.0);");
			// Pairs the first originator, in list order, that has a qualifying work item with the
			// first such work item.
			cpnUtil.declareMLFunction(net,
					"fun matchingPull(nil, nil, M: CMatching, W':CWorkItems) = M |\n"+
					"matchingPull(w::W: CWorkItems, nil, M: CMatching,  W':CWorkItems) = M |\n"+
					"matchingPull(nil, r::R:CLOriginator, M: CMatching, W':CWorkItems) = matchingPull(W', R, M, W') |\n"+
					"matchingPull(w::W: CWorkItems, r::R: CLOriginator, M: CMatching, W':CWorkItems) = if(LikeFactor(w, r) = 1.0) then (w, r)::M else matchingPull(W, r::R, M, W');");
			cpnUtil.declareMLFunction(net,
					"fun matching(W:CWorkItems, R:CLOriginator, M: CMatching) = matchingPull(W, R, M, W);");
		}
		
		// rm removes one occurrence of each matched work item or originator, so equal entries
		// elsewhere in the lists stay.
		cpnUtil.declareMLFunction(net,"fun updateWorkItemsMatching(W: CWorkItems, nil) = W | updateWorkItemsMatching(W: CWorkItems, (w, r)::M: CMatching) =  updateWorkItemsMatching(rm w W, M);");
		cpnUtil.declareMLFunction(net,"fun updateOriginatorsMatching(R: CLOriginator, nil) = R | updateOriginatorsMatching(R: CLOriginator, (w, r)::M: CMatching) = updateOriginatorsMatching(rm r R, M);");
		
		// Empty work-item or originator lists make it false at once; otherwise it is true when
		// some pair has LikeFactor 1.0. It serves as MatchMaker's guard.
		cpnUtil.declareMLFunction(net,"fun matchable(nil, _) = false | matchable(_, nil) = false | matchable(W:CWorkItems, R:CLOriginator) = if(maxLikeFactor(W, R) = 0.0) then false else true;");
		
		// getDelay reads the availability entry at the slot after the current one, wrapping with
		// mod; updateOriginator above advances to that slot and sets the stamp. With slot 2 in a
		// three-entry list getDelay returns the entry at index 0.
		cpnUtil.declareMLFunction(net,"fun getDelay(r: COriginator) = List.nth(#2 (#2 r), (#1( #2 r) + 1) mod length(#2(#2 r)));");
	}
	
	
	/**
	 * Declares the ML variables bound in inscriptions, plus one v-prefixed Value variable per
	 * process variable; a variable named amount gives vamount, the name writeExpression produces
	 * and the expression pages bind.
	 */
	private static void writeVariables(PetriNet net, BuildCPNUtil cpnUtil, ProcessTree tree){
		cpnUtil.declareVariable(net, "cWorkItem", "CWorkItem");
		cpnUtil.declareVariable(net, "cWorkItems", "CWorkItems");
		cpnUtil.declareVariable(net, "cMatching", "CMatching");
		cpnUtil.declareVariable(net, "cMatchingOut", "CMatching");
		cpnUtil.declareVariable(net, "cLOriginator", "CLOriginator");
		
		cpnUtil.declareVariable(net, "rvar", "CRevision");
		cpnUtil.declareVariable(net, "rvarx", "CRevision");
		
		cpnUtil.declareVariable(net, "value", "Value");
		cpnUtil.declareVariable(net, "valueMatrix", "ValueMatrix");
		
		cpnUtil.declareVariable(net,"lIds","CLCIds");
		
		for(Variable var: tree.getVariables()){
			cpnUtil.declareVariable(net, "v"+var.getName(), "Value");
		}
		
		cpnUtil.declareVariable(net,"yerkes","YerkesD");
	}
	
	
	/**
	 * Declares the colour sets that the ML functions and places rely on; the tuple layouts here
	 * fix the #n selectors used in writeFunctions.
	 */
	private static void writeColSets(PetriNet net, BuildCPNUtil cpnUtil){
		//Write color declarations
		cpnUtil.declareColorSet_list(net,"CLCId","CId");
		
		//Key is string
		cpnUtil.declareColorSet(net,"Key",cpnUtil.cf.createCPNString());
		//Value is string
		cpnUtil.declareColorSet(net,"Value",cpnUtil.cf.createCPNString());
		
		//CVariableValue
		cpnUtil.declareColorSet_product(net,"CVariableValue",new String[]{"CId","Value"});
		
		//properties = (key, value)
		cpnUtil.declareColorSet_product(net, "Property",new String[]{"Key","Value"});
		cpnUtil.declareColorSet_list(net, "Attributes", "Property");
		
		cpnUtil.declareColorSet_list(net,"Avail","REAL");
		// Schedule is (current slot, availability list, time stamp), which isRemovableOriginator,
		// updateOriginator and getDelay reach as #1, #2 and #3 of #2 org.
		cpnUtil.declareColorSet_product(net, "Schedule",new String[]{"INT","Avail","CTime"});
		// An originator is (name, Schedule, Attributes), the attributes holding OrgName, Role and
		// Group as written by getResourceMarking.
		cpnUtil.declareColorSet_product(net, "COriginator", new String[]{"STRING","Schedule","Attributes"});
		cpnUtil.declareColorSet_product(net, "COriginatorCId", new String[]{"CId","COriginator"});
		// A work item is the control token plus attributes such as ActName.
		cpnUtil.declareColorSet_product(net, "CWorkItem",new String[]{"CToken","Attributes"});

		cpnUtil.declareColorSet_list(net, "CWorkItems", "CWorkItem");
		cpnUtil.declareColorSet_list(net, "CLOriginator", "COriginator");
		
		cpnUtil.declareColorSet_product(net, "CMatch", new String[]{"CWorkItem","COriginator"});
		cpnUtil.declareColorSet_list(net, "CMatching", "CMatch");
		
		// A matrix entry is (from value, to value, probability), as written by getMarkingMatrix
		// and read by nextValuePrivate.
		cpnUtil.declareColorSet_product(net, "ValueVector",new String[]{"Value","Value","REAL"});
		cpnUtil.declareColorSet_list(net,"ValueMatrix","ValueVector");
		
		cpnUtil.declareColorSet_list(net,"CLCIds","CId");
		
		//Yerkes colorsets
		cpnUtil.declareColorSet_product(net, "DomCod", new String[]{"REAL","REAL"});
		cpnUtil.declareColorSet_list(net,"YerkesD","DomCod");
		
		//Write a timestamped unit token
		
		CPNType unit = cpnUtil.cf.createCPNUnit();
		// UnitT carries a timed unit token.
		unit.setTimed(true);
		cpnUtil.declareColorSet(net,"UnitT",unit);
		
	}
	/**
	 * Prefixes P to the name, so Matrix becomes PMatrix.
	 */
	private static Place writePlace(Page page, BuildCPNUtil cpnUtil, String name, String type){
		return cpnUtil.addPlace(page,"P"+name,type);
	}
	private static Place writePlace(Page page, BuildCPNUtil cpnUtil, String name, String type, String initialMarking){
		return cpnUtil.addPlace(page, "P"+name, type, initialMarking);
	}
	/**
	 * Makes a new reference place with the sort and initial marking of an existing one and passes
	 * its ref's name as the fusion group name, so pages share that group without repeating its
	 * parameters.
	 */
	private static RefPlace writeFusionPlace(Page page, BuildCPNUtil cpnUtil, String name, RefPlace fusionplace){
		return writeFusionPlace(page,cpnUtil,name,fusionplace.getSort().asString(),fusionplace.getInitialMarking().asString(),fusionplace.getRef().getName().asString());
	}
	private static RefPlace writeFusionPlace(Page page, BuildCPNUtil cpnUtil, String name, String type, String initialMarking, String fusionGroupName){
		return Auxiliary.writeFusionPlace(page, cpnUtil,name, type, initialMarking, fusionGroupName);
	}
	/**
	 * A null end throws here, at the caller that passed it, instead of reaching addArc.
	 */
	private static Arc writeArc(Page page, BuildCPNUtil cpnUtil, org.cpntools.accesscpn.model.Node source, org.cpntools.accesscpn.model.Node target, String annotation){
		if(source == null) throw new NullPointerException();
		if(target == null) throw new NullPointerException();
		return cpnUtil.addArc(page, source, target, annotation);
	}

	/**
	 * Wraps each text in its model object; empty strings are set as well.
	 */
	private static Transition writeTransition(Page page, BuildCPNUtil cpnUtil, String name, String condition, String time, String priority, String code){
		Condition cond = cpnUtil.mf.createCondition();
		cond.setText(condition);
		Time tim = cpnUtil.mf.createTime();
		tim.setText(time);
		Priority prio = cpnUtil.mf.createPriority();
		prio.setText(priority);
		Code cod = cpnUtil.mf.createCode();
		cod.setText(code);
		return writeTransition(page,cpnUtil,name,cond,tim,prio,cod);
	}
	private static Transition writeTransition(Page page, BuildCPNUtil cpnUtil, String name, Condition condition, Time time, Priority priority, Code code){
		// Prefixes T, so MatchMaker becomes TMatchMaker.
		Transition trans = cpnUtil.addTransition(page, "T"+name);
		trans.setCondition(condition);
		trans.setTime(time);
		trans.setPriority(priority);
		trans.setCode(code);
		return trans;
	}
	/**
	 * Each originator's name fills only the Role or Group attribute matching its subtype; the
	 * other stays an empty string.
	 */
	private static HLMarking getResourceMarking(Page page, BuildCPNUtil cpnUtil, Collection<Originator> orgs) throws InstantiationException, IllegalAccessException{
		HLMarking marking = cpnUtil.mf.createHLMarking();
		String mark = "";
		boolean first = true;
		for(Originator originator: orgs){
			if(!first) mark += " @ ";
			else first = ! first;
			String role = ""; String group = "";
			if(originator instanceof Originator.Role) role = originator.getName();
			if(originator instanceof Originator.Group) group = originator.getName();
			// One term per originator, joined with " @ " into a single list token. Two resources
			// of a Role "A" give List.tabulate(2, fn _ => ("A", (0, [<schedule>], 0.0),
			// [("OrgName", "A"), ("Role", "A"), ("Group", "")])).
			// Slot index and stamp start at 0 and 0.0, and an empty collection gives 1`[].
			mark +=  "List.tabulate("+originator.getIndependentProperty(NrOfResources.class)+", fn _ => (\""+originator.getName()+"\", (0, ["+Auxiliary.writeSchedule((ArrayList<TimeValue>)originator.getIndependentProperty(WorkSchedule.class),timeConstant)+"], 0.0), [(\"OrgName\", \""+originator.getName()+"\"), (\"Role\", \""+role+"\"), (\"Group\", \""+group+"\")]))";
		}
		marking.setText(first ? "1`[]" : "1`("+mark+")");
		return marking;
	}
	/**
	 * Builds one list token of (from, to, probability) triples from the variable's
	 * DataValueMatrix, e.g. key (low, high) mapped to 0.3 gives 1`[("low", "high", 0.3)]; an empty
	 * map gives 1`[]. Entries follow the map's iteration order, which nextValuePrivate's walk
	 * depends on.
	 */
	private static HLMarking getMarkingMatrix(Page page, BuildCPNUtil cpnUtil, Variable variable) throws InstantiationException, IllegalAccessException{
		HLMarking marking = cpnUtil.mf.createHLMarking();
		String mark = "1`[";
		boolean first = true;
		for(Pair<String,String> key: ((Map<Pair<String,String>,?>)variable.getIndependentProperty(DataValueMatrix.class)).keySet()){
			if(!first) mark += ", ";
			else first = !first;
			mark += "(\""+key.getFirst()+"\", \""+key.getSecond()+"\", "+((Map<Pair<String,String>,?>)variable.getIndependentProperty(DataValueMatrix.class)).get(key)+")";
		}
		mark += "]";
		marking.setText(mark);
		return marking;
	}
	/**
	 * Wraps writeDistribution of Auxiliary with this class's timeConstant.
	 */
	private static String writeDistribution(Distribution distr){
		return Auxiliary.writeDistribution(distr, timeConstant);
	}
	
	/**
	 * Turns a tree expression into ML text for guards and arcs.
	 */
	private static String writeExpression(ProcessTree tree, Expression expr){
		String ret = expr.getExpression();
		// != is rewritten before the single !, otherwise != would turn into not=. For example a !=
		// b && c == d becomes a <> b andalso c = d.
		ret = ret.replace("&&", "andalso");
		ret = ret.replace("||", "orelse");
		ret = ret.replace("!=","<>");
		ret = ret.replace("!","not");
		ret = ret.replace("==","=");
		
		StringBuilder names = new StringBuilder();
		for(Variable var: tree.getVariables()){
			// Each name is replaced in one pass, only where it stands as a whole identifier.
			if(names.length()>0) names.append("|");
			names.append(Pattern.quote(var.getName()));
		}
		// Alternatives are tried with backtracking, so with variables a and ab the text ab matches
		// ab, not a, and the lookarounds stop matches inside names such as xa or a'. With variable
		// x, x > 3 orelse y = 1 becomes vx > 3 orelse y = 1; without variables the text stays as
		// it is.
		if(names.length()>0) ret = Pattern.compile("(?<![\\w'])(?:"+names+")(?![\\w'])").matcher(ret).replaceAll("v$0");
		
		return ret;
	}
	/**
	 * Quotes the string form of the InitialDataValue property as an ML string literal, so 5
	 * becomes "5".
	 */
	private static String writeVariableValueInitial(Variable var) throws InstantiationException, IllegalAccessException{
		return "\""+var.getIndependentProperty(InitialDataValue.class)+"\"";
	}
	
	/**
	 * Builds one clause returning 1.0 per (manual task, originator) pair and ends with a catch-all
	 * returning 0.0, placed last so it applies only when no pair clause matches. Task Check with
	 * originators Clerk and Manager gives getLikeFactorUnrolled("Check", "Clerk") = 1.0, the same
	 * for Manager, then getLikeFactorUnrolled(_, _) = 0.0; with no such pairs only the catch-all
	 * is declared.
	 */
	private static void writeLikeFactorUnrolled(PetriNet net, BuildCPNUtil cpnUtil,  ProcessTree tree){
		String MLFunction = "fun ";
		boolean first = true;
		boolean empty = true;
		for(Node n: tree.getNodes()){
			if(n instanceof Task.Manual){
				for(Originator originator: ((Task.Manual)n).getOriginators()){
					if(first) first = ! first;
					else MLFunction+="|\n";
					MLFunction+= "getLikeFactorUnrolled("+
							"\""+n.getName()+"\", \""+originator.getName()+"\") = 1.0";
					empty = false;
				}				
			}
		}
		// A separator is needed only when pair clauses precede the catch-all.
		if(!empty ) MLFunction+="|\n";
		MLFunction+="getLikeFactorUnrolled(_, _) = 0.0;";
		cpnUtil.declareMLFunction(net, MLFunction);
	}
	/**
	 * Builds one clause per (manual task, originator) pair that picks a duration by the length of
	 * the work-item queue xs, ending with a catch-all returning 0.0.
	 */
	private static void writeDurationUnrolled(PetriNet net, BuildCPNUtil cpnUtil,  ProcessTree tree) throws InstantiationException, IllegalAccessException{
		//compare every node-originator combination to get duration
		String MLFunction = "fun ";
		boolean first = true;
		boolean empty = true;
		for(Node n: tree.getNodes()){
			if(n instanceof Task.Manual){
				Map<UUID,Map<Pair<Double,Double>,Distribution>> yDInterval = (Map<UUID, Map<Pair<Double,Double>,Distribution>>) n.getIndependentProperty(YerkesDodsonInterval.class);
				
				for(Originator originator: ((Task.Manual)n).getOriginators()){
					if(first) first = ! first;
					else MLFunction+="|\n";
					MLFunction+= "determineDurationUnrolled("+
							"\""+n.getName()+"\", \""+originator.getName()+"\", xs) = ";
					empty = false;
					// A manual task with at least one originator but no YerkesDodsonInterval
					// property stops the build here.
					if(yDInterval==null) throw new NullPointerException();
					Map<Pair<Double,Double>,Distribution> intervals = yDInterval.get(originator.getID());
					for(Pair<Double,Double> interval: intervals.keySet()){
						// Each interval is half-open and its bounds are truncated to int: entries
						// (0.0, 5.0) and (5.0, 10.0) give if(0 <= length(xs) andalso length(xs) <
						// 5) then the first distribution else if(5 <= length(xs) andalso
						// length(xs) < 10) then the second else, tested in map iteration order.
						MLFunction+="if("+interval.getFirst().intValue()+" <= length(xs) andalso length(xs) < "+interval.getSecond().intValue()+") then "+writeDistribution(intervals.get(interval))+" else ";
					}
					// A queue length outside every interval yields Real.maxFinite.
					MLFunction+="Real.maxFinite";
				}
			}
		}
		if(!empty) MLFunction+="|\n";
		MLFunction+="determineDurationUnrolled(_, _, _) = 0.0;";
		cpnUtil.declareMLFunction(net, MLFunction);
	}
	}
