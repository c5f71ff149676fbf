/*
 * Supplies the table's rows by collecting, from the analysis history, the visible code review
 * results of each selected rule whose provider id is in the given set. When nothing is collected
 * and the history reports that it is busy, one placeholder result is returned instead. It also
 * listens for property changes and refreshes the viewer it was last given as input.
 */
package com.ibm.rsaz.analysis.codereview.java.ui.internal.view.provider;

import com.ibm.rsaz.analysis.codereview.java.CodeReviewResult;
import com.ibm.rsaz.analysis.core.element.AbstractAnalysisElement;
import com.ibm.rsaz.analysis.core.history.AnalysisHistory;
import com.ibm.rsaz.analysis.core.provider.AbstractAnalysisProvider;
import com.ibm.rsaz.analysis.core.result.AbstractAnalysisResult;
import com.ibm.rsaz.analysis.core.result.ResourceAnalysisResult;
import com.ibm.rsaz.analysis.core.rule.AbstractAnalysisRule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * The {@link IStructuredContentProvider} for the default results viewer
 * 
 */
public class DefaultViewTableContentProvider implements IStructuredContentProvider, IPropertyChangeListener {
	
	private AnalysisHistory history;
	/**
	 * Set from inputChanged and null until the viewer assigns input.
	 */
	private TableViewer viewer;
    private Set<String> providerIDs = Collections.emptySet();
	
	public DefaultViewTableContentProvider(AnalysisHistory history, Set<String> providerIDsValue) {
		this.history = history;
		this.providerIDs = providerIDsValue;
	}

	public void inputChanged(Viewer inputViewer, Object oldInput, Object newInput) {
		viewer = (TableViewer)inputViewer;
	}

	public void dispose() {
	}

	public Object[] getElements(Object parent) {
		List<AbstractAnalysisResult> elementResult = new ArrayList<AbstractAnalysisResult>(10);
		Collection<AbstractAnalysisElement> elements = history.getSelectAnalysisElements();
		for (Iterator<AbstractAnalysisElement> it = elements.iterator(); it.hasNext();) {
			AbstractAnalysisElement element = it.next();
			AbstractAnalysisProvider provider = element.getProvider();
			// Elements with no provider, or from providers outside providerIDs, are skipped.
			if (provider != null && providerIDs.contains(provider.getId())) {			
				// element type 3 is a rule
				if(element.getElementType() == 3){
					AbstractAnalysisRule rule = (AbstractAnalysisRule)element;
					Collection<AbstractAnalysisResult> results = history.getResults(rule);
					for (Iterator<AbstractAnalysisResult> it2 = results.iterator(); it2.hasNext();) {
						AbstractAnalysisResult result = it2.next();
						// Hidden results and results of other types are left out.
						if (result.isVisible() && result instanceof CodeReviewResult) {
							elementResult.add(result);
						}
					}
				}
			} 
		}
		
		// The placeholder is added only while the history is busy, so an idle, empty history gives
		// an empty table.
		if (elementResult.isEmpty() && history.isBusy()) {
			elementResult.add(new CodeReviewResult(null, 0, 0, 0, null, null, null, true));
		}
		// Typed as ResourceAnalysisResult[], which matches the casts that the sorter and the label
		// provider apply to each row.
		ResourceAnalysisResult[] output = new ResourceAnalysisResult[elementResult.size()];
		return elementResult.toArray(output);
	}

	public void propertyChange(PropertyChangeEvent event) {
		// Events that arrive before input is set, or after the table is disposed, are ignored.
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.refresh();
		}
	}
}
