// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.provider;

import com.ibm.rsaz.analysis.core.element.AbstractAnalysisElement;

public abstract class AbstractAnalysisProvider extends AbstractAnalysisElement {

	protected AbstractAnalysisProvider(String id, String label) {
		super(1, id, label, null);
	}
}
