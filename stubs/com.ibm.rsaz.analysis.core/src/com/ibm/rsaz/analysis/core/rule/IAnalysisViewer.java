// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.rule;

import com.ibm.rsaz.analysis.core.result.AbstractAnalysisResult;

/**
 * Shows a rule's result to the user.
 */
public interface IAnalysisViewer {

	void showView(AbstractAnalysisResult result);
}
