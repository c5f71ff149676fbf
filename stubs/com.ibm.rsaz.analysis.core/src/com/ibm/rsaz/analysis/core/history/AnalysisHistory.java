// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.history;

import com.ibm.rsaz.analysis.core.element.AbstractAnalysisElement;
import com.ibm.rsaz.analysis.core.result.AbstractAnalysisResult;
import com.ibm.rsaz.analysis.core.rule.AbstractAnalysisRule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One analysis: the elements selected for it (providers, categories, rules) and
 * the results of its rules. The analysis adds results while the views read them.
 */
public class AnalysisHistory {

	private final String historyId;
	private final Set<AbstractAnalysisElement> elements = new LinkedHashSet<AbstractAnalysisElement>();
	private final Map<AbstractAnalysisRule, List<AbstractAnalysisResult>> results = new LinkedHashMap<AbstractAnalysisRule, List<AbstractAnalysisResult>>();
	volatile boolean busy;

	AnalysisHistory(String historyId) {
		this.historyId = historyId;
	}

	public String getHistoryId() {
		return historyId;
	}

	public boolean isBusy() {
		return busy;
	}

	public synchronized void addAnalysisElement(AbstractAnalysisElement element) {
		elements.add(element);
	}

	public synchronized Collection<AbstractAnalysisElement> getSelectAnalysisElements() {
		return new ArrayList<AbstractAnalysisElement>(elements);
	}

	public synchronized List<AbstractAnalysisElement> getProviders() {
		List<AbstractAnalysisElement> providers = new ArrayList<AbstractAnalysisElement>();
		for (AbstractAnalysisElement element : elements) {
			if (element.getElementType() == 1)
				providers.add(element);
		}
		return providers;
	}

	/**
	 * @return the selected element that the history element stands for
	 */
	public synchronized AbstractAnalysisElement getAnalysisElement(AnalysisHistoryElement historyElement) {
		for (AbstractAnalysisElement element : elements) {
			if (element.getId().equals(historyElement.getElementId()))
				return element;
		}
		return null;
	}

	public synchronized void addResult(AbstractAnalysisRule rule, AbstractAnalysisResult result) {
		results.computeIfAbsent(rule, r -> new ArrayList<AbstractAnalysisResult>()).add(result);
	}

	public synchronized void removeResult(AbstractAnalysisRule rule, AbstractAnalysisResult result) {
		List<AbstractAnalysisResult> list = results.get(rule);
		if (list != null)
			list.remove(result);
	}

	/**
	 * @return a copy of the results of the rules at or below the element
	 */
	public synchronized List<AbstractAnalysisResult> getResults(AbstractAnalysisElement element) {
		List<AbstractAnalysisResult> list = new ArrayList<AbstractAnalysisResult>();
		for (Map.Entry<AbstractAnalysisRule, List<AbstractAnalysisResult>> entry : results.entrySet()) {
			for (AbstractAnalysisElement e = entry.getKey(); e != null; e = e.getOwner()) {
				if (e == element) {
					list.addAll(entry.getValue());
					break;
				}
			}
		}
		return list;
	}
}
