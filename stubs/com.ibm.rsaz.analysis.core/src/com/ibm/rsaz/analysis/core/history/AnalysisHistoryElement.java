// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.history;

/**
 * An entry of a history (as the history view lists it) that stands for one of its elements.
 */
public class AnalysisHistoryElement {

	private final AnalysisHistory history;
	private final String elementId;

	public AnalysisHistoryElement(AnalysisHistory history, String elementId) {
		this.history = history;
		this.elementId = elementId;
	}

	public AnalysisHistory getHistory() {
		return history;
	}

	public String getElementId() {
		return elementId;
	}
}
