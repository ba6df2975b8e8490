/*
 * Three-valued conjunction: False dominates, True is neutral, and Unknown propagates otherwise.
 */
package org.ralvovik.plugins.petra.monotonicity.expressions;

public class TernaryLogic {

	public static TernaryAtom and(TernaryAtom t1, TernaryAtom t2){
		if(t1.equals(TernaryAtom.True)){
			return t2;
		}else if(t1.equals(TernaryAtom.Unknown)){
			if(t2.equals(TernaryAtom.False)){
				return TernaryAtom.False;
			} else {
				return TernaryAtom.Unknown;
			}
		}else{
			return TernaryAtom.False;
		}
	}
	
	/**
	 * Same table with a boolean second operand: Unknown and true give Unknown, while Unknown and
	 * false give False.
	 */
	public static TernaryAtom and(TernaryAtom t1, boolean b){
		if(t1.equals(TernaryAtom.True)){
			return (b ? TernaryAtom.True : TernaryAtom.False);
		}else if(t1.equals(TernaryAtom.Unknown)){
			if(!b){
				return TernaryAtom.False;
			} else {
				return TernaryAtom.Unknown;
			}
		}else{
			return TernaryAtom.False;
		}
	}
}
