// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalysisProviderManager {

	private static final AnalysisProviderManager INSTANCE = new AnalysisProviderManager();

	private final List<IResultListener> listeners = new CopyOnWriteArrayList<IResultListener>();

	public static AnalysisProviderManager getInstance() {
		return INSTANCE;
	}

	public void addResultListener(IResultListener listener) {
		listeners.add(listener);
	}

	public void removeResultListener(IResultListener listener) {
		listeners.remove(listener);
	}

	public void fireResultChange(ResultEvent event) {
		for (IResultListener listener : listeners) {
			listener.handleResultChange(event);
		}
	}
}
