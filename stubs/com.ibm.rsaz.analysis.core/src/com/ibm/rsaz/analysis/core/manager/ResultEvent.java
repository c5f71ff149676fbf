// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.manager;

import com.ibm.rsaz.analysis.core.result.AbstractAnalysisResult;

import java.util.Set;

public class ResultEvent {

	private final int type;
	private final Set<AbstractAnalysisResult> affectedResults;

	/**
	 * @param type 0 when the results have changed
	 */
	public ResultEvent(int type, Set<AbstractAnalysisResult> affectedResults) {
		this.type = type;
		this.affectedResults = affectedResults;
	}

	public int getType() {
		return type;
	}

	public Set<AbstractAnalysisResult> getAffectedResults() {
		return affectedResults;
	}
}
