// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.result;

import com.ibm.rsaz.analysis.core.element.AbstractAnalysisElement;
import com.ibm.rsaz.analysis.core.element.AbstractLightWeightAnalysisElement;
import com.ibm.rsaz.analysis.core.manager.AnalysisProviderManager;
import com.ibm.rsaz.analysis.core.manager.ResultEvent;

import java.util.Collections;

/**
 * A finding of a rule (its owner) in one history.
 */
public abstract class AbstractAnalysisResult extends AbstractLightWeightAnalysisElement {

	private AbstractAnalysisElement owner;
	private final String historyId;
	private boolean visible;

	protected AbstractAnalysisResult(AbstractAnalysisElement owner, String historyId, boolean visible) {
		this.owner = owner;
		this.historyId = historyId;
		this.visible = visible;
	}

	public int getElementType() {
		return 4;
	}

	public AbstractAnalysisElement getOwner() {
		return owner;
	}

	public String getHistoryId() {
		return historyId;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Shows or hides the result and tells the result listeners.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
		AnalysisProviderManager.getInstance().fireResultChange(
				new ResultEvent(0, Collections.<AbstractAnalysisResult>singleton(this)));
	}

	/**
	 * Releases the result once it has left its history.
	 */
	public void dispose() {
		owner = null;
	}
}
