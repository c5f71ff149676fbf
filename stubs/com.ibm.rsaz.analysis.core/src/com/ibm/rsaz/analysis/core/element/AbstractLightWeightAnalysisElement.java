// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.element;

public abstract class AbstractLightWeightAnalysisElement {

	/**
	 * @return 1 provider, 2 category, 3 rule, 4 result
	 */
	public abstract int getElementType();
}
