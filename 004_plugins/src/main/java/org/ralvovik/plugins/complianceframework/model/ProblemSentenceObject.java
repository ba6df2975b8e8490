package org.ralvovik.plugins.complianceframework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This is a container for a control flow rule and a correspondent problem for this rule.
 * The converted text sentence for this problem will be eventually produced.
 * The sentence is composed of the activity name, violated attribute, condition for the violation
 * and severity.
 */
public class ProblemSentenceObject implements Serializable {
	
	private static final long serialVersionUID = -5529259594157974114L;
	
	protected String activity; 								//name of the activity in the CF rule
	protected String attribute; 							//name of the attribute of the antecedent
	protected String violatedAttribute; 					//attribute that is violated in the consequent
	protected String attributeValue; 						//value of the antecedent attribute
	protected String attributeValueCaption;					//if it's an alias for the value - not mandatory
	
	protected int violationClass; 							//-1: no activity prefix, 0: wrong activity, 1: missing activity, 2: wrong attribute, 3: timing
	protected boolean isViolationAntecedent;
	protected float relevanceScore; 						//relevance of the problem
	protected int frequency; 								//number of violations in all cases
	
	protected List<String> involvedCases; 					//list of cases where this problem occurs
	
	/**
	 * Constructor without activity and assignment data.
	 * @param violationClass
	 * @param violatedAttribute
	 * @param isViolationAntecedent
	 * @param relevanceScore
	 * @param frequency
	 */
	public ProblemSentenceObject(int violationClass, String violatedAttribute, boolean isViolationAntecedent, 
			float relevanceScore, int frequency) {		
		
		// Activity and assignment fields start as null. Without an activity the activity and
		// violation parts are empty, and without attribute and value the assignment part is empty.
		this.setActivity(null);
		this.setAttribute(null);
		this.setAttributeValue(null);
		this.setAttributeValueCaption(null);
		this.setViolationClass(violationClass);
		this.setViolatedAttribute(violatedAttribute);
		this.setViolationAntecedent(isViolationAntecedent);
		this.setRelevanceScore(relevanceScore);
		this.setFrequency(frequency);
		// Each instance gets its own empty list, so involved cases are never shared between
		// problems created here.
		this.setInvolvedCases(new ArrayList<String>());
	}
	
	/**
	 * Main constructor
	 * @param activity
	 * @param attribute
	 * @param attributeValue
	 * @param attributeValueCaption
	 * @param violationClass
	 * @param violatedAttribute
	 * @param isViolationAntecedent
	 * @param relevanceScore
	 * @param frequency
	 */
	public ProblemSentenceObject(String activity, String attribute, String attributeValue, 
			String attributeValueCaption, int violationClass, String violatedAttribute, 
			boolean isViolationAntecedent, float relevanceScore, int frequency) {
		
		// Runs the shorter constructor first, then overwrites the four fields it left null.
		this(violationClass, violatedAttribute, isViolationAntecedent, relevanceScore, frequency);
		this.setActivity(activity);
		this.setAttribute(attribute);
		this.setAttributeValue(attributeValue);
		this.setAttributeValueCaption(attributeValueCaption);		
	}
	
	/**
	 * Canonical method for creating a String for the problem case.
	 * Format: [Violation Part / Assignment Part], [Assignment Part / Violation Part] (#number of violations)
	 */
	@Override
	public String toString() {
		
		// The severity suffix always goes last, after the composed violation and assignment text.
		String severityPart = this.getSeverityPart();
		return this.toStringNoSeverity() + severityPart;
	}
	
	/**
	 * static version of the method
	 * @param activity
	 * @param violationClass
	 * @param violatedAttribute
	 * @param attribute
	 * @param attributeVal
	 * @param isViolationAntecedent
	 * @param capture
	 * @return
	 */
	public static String toStringNoSeverity(String activity, int violationClass, String violatedAttribute, String attribute, 
			String attributeVal, boolean isViolationAntecedent, String capture) { 
		
		String result = null;
		String violationPart = ProblemSentenceObject.getActivityPart(activity, violationClass) + 
				ProblemSentenceObject.getViolationPart(activity, violationClass, violatedAttribute);
		String assignmentPart = ProblemSentenceObject.getAssignmentPart(attribute, attributeVal, isViolationAntecedent, capture);		
		
		// The ", " joiner is added only when both parts are non-empty or both are empty. If both
		// are empty, the result is just ", ".
		if (violationPart.length() == 0 && assignmentPart.length() != 0) {
			result = assignmentPart;
		}
		else if (assignmentPart.length() == 0 && violationPart.length() != 0) {
			result = violationPart;
		}
		else if (isViolationAntecedent) {
			result = violationPart + ", " + assignmentPart;
		}
		else {
			// Otherwise the condition leads, e.g. "When type = gold, Activity Pay is skipped".
			result = assignmentPart + ", " + violationPart;
		}
		
		return result;
	}
	
	/**
	 * non-static version of the previous method
	 * @return
	 */
	public String toStringNoSeverity() {
		return ProblemSentenceObject.toStringNoSeverity(this.getActivity(), 
				this.getViolationClass(), 
				this.getViolatedAttribute(),
				this.getAttribute(),
				this.getAttributeValue(),
				this.isViolationAntecedent(),
				this.getAttributeValueCaption());
	}
	
	/**
	 * Processes the antecedent-related part of the problem sentence.
	 * Format: When <Attr> = <AttrValue>.
	 * @param attribute
	 * @param attributeValue
	 * @param isViolationAntecedent
	 * @param capture
	 * @return
	 */
	public static String getAssignmentPart(String attribute, String attributeValue, 
			boolean isViolationAntecedent, String capture) {
		
		String assignmentPart = "";
					
		// Both the attribute name and its value must be non-empty. A caption on its own never
		// produces an assignment part.
		if (attribute != null && attribute.length() > 0 &&
				attributeValue != null && attributeValue.length() > 0) {
			// lowercase 'when' if the assignment part follows the violation part
			if (isViolationAntecedent) {
				// This part follows the violation part after a comma, so it starts in lowercase.
				assignmentPart = "when "; 
			}
			else {
				assignmentPart = "When ";
			}
		
			assignmentPart += ProblemSentenceObject.getAssignmentPartNoPrefix(attribute, attributeValue, capture);
		}
		return assignmentPart;
	}
	
	/**
	 * non-static version of the previous method
	 * @return
	 */
	public String getAssignmentPart() {
		
		return ProblemSentenceObject.getAssignmentPart(this.getAttribute(), 
				this.getAttributeValue(), 
				this.isViolationAntecedent(),
				this.getAttributeValueCaption());
	}
		
	/**
	 * Analogous to the previous method, but without the "When" prefix.
	 * Resulting format: <Attr> = <AttrValue> or <Attr> in <Caption>
	 * @param attribute
	 * @param attributeValue
	 * @param capture
	 * @return
	 */
	public static String getAssignmentPartNoPrefix(String attribute, String attributeValue, String capture) {
		
		String assignmentPart = "";

		if (attribute != null && attribute.length() > 0 &&
				attributeValue != null && attributeValue.length() > 0) {
		
			assignmentPart += attribute;
			// The caption replaces the raw value only when it is non-null and differs from it. For
			// example, value "3" with caption "high" gives "risk in high", while a null caption or
			// caption "3" gives "risk = 3".
			if (capture != null && !attributeValue.equals(capture))
				assignmentPart += " in " + capture;
			else
				assignmentPart += " = " + attributeValue;
		}
		return assignmentPart;
	}
	
	/**
	 * non-static version of the previous method
	 * @return
	 */
	public String getAssignmentPartNoPrefix() {
		
		return ProblemSentenceObject.getAssignmentPartNoPrefix(this.getAttribute(), this.getAttributeValue(),
				this.getAttributeValueCaption());
	}
	/**
	 * Forms the Violation part of the problem sentence.
	 * Format: [' is skipped' || ' occurs where it shouldn't' || ' is performed with incorrect ' + <ViolatedAttr> || ' does not meet timing requirements']
	 * @param act
	 * @param violationClass
	 * @param violatedAttr
	 * @return
	 */
	public static String getViolationPart(String act, int violationClass, String violatedAttr) {
		
		String violationPart = "";
		
		// Without an activity there is no violation text, whatever the class. Class values outside
		// 0..3 also yield an empty string.
		if (act != null && act.length() > 0) {
		 
			if (violationClass == 0) {
				violationPart += " occurs where it shouldn't";
			}
			else if (violationClass == 1) {
				violationPart += " is skipped";
			}
			else if (violationClass == 2) {
				// String concatenation turns a null violatedAttr into the text "null".
				violationPart += " is performed with incorrect " + violatedAttr;
			}else if (violationClass == 3) {
				violationPart += " does not meet timing requirements";
			}
		}
		return violationPart;
	}
	
	/**
	 * non-static version of the previous method
	 * @return
	 */
	public String getViolationPart() {
		
		return ProblemSentenceObject.getViolationPart(this.getActivity(), 
				this.getViolationClass(), this.getViolatedAttribute());
	}
	
	/**
	 * Forms the violation part in plural form for insight sentences
	 * @return
	 */
	public String getViolationPartForInsight() {
		
		String violationPart = "";
		
		if (this.getActivity() != null && this.getActivity().length() > 0) {
		 
			// The class codes and their order must stay in step with getViolationPart and
			// getNonViolationPartForInsight. These are the plural forms of the same four cases.
			if (this.getViolationClass() == 0) {
				violationPart += " occur where they shouldn't";
			}
			else if (this.getViolationClass() == 1) {
				violationPart += " are skipped";
			}
			else if (this.getViolationClass() == 2) {
				violationPart += " occur with incorrect " + this.getViolatedAttribute();
			}
			else if (this.getViolationClass() == 3) {
				violationPart += " do not meet timing requirements";
			}
		}
		return violationPart;
	}
	
	/**
	 * Forms the negated violation part in plural form for insight sentences
	 * @return
	 */
	public String getNonViolationPartForInsight() {
		
		String violationPart = "";
		
		if (this.getActivity() != null && this.getActivity().length() > 0) {
		 
			// Same class codes as getViolationPartForInsight, with each statement negated.
			if (this.getViolationClass() == 0) {
				violationPart += " occur where they should";
			}
			else if (this.getViolationClass() == 1) {
				violationPart += " are not skipped";
			}
			else if (this.getViolationClass() == 2) {
				violationPart += " occur with correct " + this.getViolatedAttribute();
			}
			else if (this.getViolationClass() == 3) {
				violationPart += " meet timing requirements";
			}
		}
		return violationPart;
	}
	
	/**
	 * simply forms the activity part for the sentence
	 * @param act
	 * @param violationClass
	 * @return
	 */
	public static String getActivityPart(String act, int violationClass) {
		
		String activityPart = ""; 
		
		if (act != null && act.length() > 0) {
			// Class -1 keeps the bare activity name without the "Activity " prefix. Since
			// getViolationPart has no text for -1, the activity name then stands alone.
			if (violationClass == -1) {
				activityPart = act;
			}
			else {
				activityPart = "Activity " + act; 
			}
		}
		return activityPart;
	}
	
	/**
	 * non-static version of the previous method
	 * @return
	 */
	public String getActivityPart() {
		
		return ProblemSentenceObject.getActivityPart(this.getActivity(), this.getViolationClass());
	}
	
	/**
	 * get a textual part of the informal problem sentence 
	 * @return
	 */
	public String getSeverityPart() {
		// With frequency 5 this gives " (5 violations)". The leading space lets it be appended
		// directly to the sentence, and the plural is used even for 1.
		String severityPart = " (" + frequency + " violations)";
		return severityPart;
	}
	
	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
	
	public String getViolatedAttribute() {
		return violatedAttribute;
	}

	public void setViolatedAttribute(String violatedAttribute) {
		this.violatedAttribute = violatedAttribute;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(String value) {
		this.attributeValue = value;
	}


	public String getAttributeValueCaption() {
		return attributeValueCaption;
	}

	public void setAttributeValueCaption(String attributeValueCaption) {
		this.attributeValueCaption = attributeValueCaption;
	}

	public int getViolationClass() {
		return violationClass;
	}

	public void setViolationClass(int violationClass) {
		this.violationClass = violationClass;
	}

	public boolean isViolationAntecedent() {
		return isViolationAntecedent;
	}

	public void setViolationAntecedent(boolean isViolationAntecedent) {
		this.isViolationAntecedent = isViolationAntecedent;
	}

	public float getRelevanceScore() {
		return relevanceScore;
	}

	public void setRelevanceScore(float relevanceScore) {
		this.relevanceScore = relevanceScore;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public List<String> getInvolvedCases() {
		return involvedCases;
	}

	/**
	 * The given list is stored as is, so later changes to it by the caller show up here.
	 */
	public void setInvolvedCases(List<String> involvedCases) {
		this.involvedCases = involvedCases;
	}
		
}
