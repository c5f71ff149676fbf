// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.ui.views;

import com.ibm.rsaz.analysis.core.history.AnalysisHistory;
import com.ibm.rsaz.analysis.core.provider.AbstractAnalysisProvider;

/**
 * The results of one provider in a tab of the results view, contributed to the
 * extension point com.ibm.rsaz.analysis.core.ui.analysisResultView.
 */
public abstract class AbstractAnalysisResultView {

	public abstract void createComposite(ResultsFrameView parentView, ResultTab parent, AnalysisHistory history,
			AbstractAnalysisProvider provider);

	public abstract void dispose();
}
