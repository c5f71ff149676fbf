// Stand-in for the host product's part (not available): the example code review rules and their analysis.
package com.ibm.rsaz.analysis.example;

import com.ibm.rsaz.analysis.core.ui.views.ResultsFrameView;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Composite;

/**
 * The Analysis Results view, with an action that runs the analysis.
 */
public class AnalysisResultsView extends ResultsFrameView {

	public static final String ID = "com.ibm.rsaz.analysis.example.resultsView"; //$NON-NLS-1$

	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		getViewSite().getActionBars().getToolBarManager().add(new Action("Run Analysis") { //$NON-NLS-1$
			public void run() {
				ExampleAnalysis.run(AnalysisResultsView.this);
			}
		});
	}
}
