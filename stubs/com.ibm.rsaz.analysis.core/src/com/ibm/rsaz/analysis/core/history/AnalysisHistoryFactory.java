// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.history;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the histories by id and tells the history listeners of their events.
 */
public class AnalysisHistoryFactory {

	private static final AnalysisHistoryFactory INSTANCE = new AnalysisHistoryFactory();

	private final Map<String, AnalysisHistory> histories = new ConcurrentHashMap<String, AnalysisHistory>();
	private final List<AnalysisHistoryListener> listeners = new CopyOnWriteArrayList<AnalysisHistoryListener>();

	public static AnalysisHistoryFactory instance() {
		return INSTANCE;
	}

	public synchronized AnalysisHistory createHistory() {
		AnalysisHistory history = new AnalysisHistory("history" + histories.size()); //$NON-NLS-1$
		histories.put(history.getHistoryId(), history);
		return history;
	}

	public AnalysisHistory getHistory(String historyId) {
		return histories.get(historyId);
	}

	public void addHistoryListener(AnalysisHistoryListener listener) {
		listeners.add(listener);
	}

	public void removeHistoryListener(AnalysisHistoryListener listener) {
		listeners.remove(listener);
	}

	/** The history is busy: event 0. */
	public void startAnalysis(AnalysisHistory history) {
		history.busy = true;
		fire(history, 0);
	}

	/** The history is no longer busy: event 1. */
	public void endAnalysis(AnalysisHistory history) {
		history.busy = false;
		updateHistory(history);
	}

	/** The history's results have changed: event 1. */
	public void updateHistory(AnalysisHistory history) {
		fire(history, 1);
	}

	private void fire(AnalysisHistory history, int eventId) {
		for (AnalysisHistoryListener listener : listeners) {
			listener.historyEvent(history, eventId);
		}
	}
}
