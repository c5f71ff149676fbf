// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.element;

public class AnalysisParameter {

	private final String value;

	public AnalysisParameter(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
