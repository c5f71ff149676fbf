// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.history;

public interface AnalysisHistoryListener {

	/**
	 * @param eventId 0 when an analysis starts, 1 when it ends or the history is updated
	 */
	void historyEvent(AnalysisHistory history, int eventId);
}
