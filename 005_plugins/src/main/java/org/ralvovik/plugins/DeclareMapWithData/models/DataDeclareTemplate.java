package org.ralvovik.plugins.DeclareMapWithData.models;

/**
 * The binary Declare templates that can carry a data guard.
 */
public enum DataDeclareTemplate {
	Response, Precedence, Alternate_Response, Alternate_Precedence, Chain_Response, Chain_Precedence, Responded_Existence, Co_Existence, Succession, Alternate_Succession, Chain_Succession, Not_Response, Not_Precedence, Not_Ch_Response, Not_Ch_Precedence, Not_Responded_Existence, Not_Co_Existence, Not_Succession, Not_Ch_Succession
}
