/*
 * Opens the detail view for a double-clicked result row by handing the first selected result to
 * the viewer of the rule that owns it.
 */
package com.ibm.rsaz.analysis.codereview.java.ui.internal.view;

import com.ibm.rsaz.analysis.core.result.ResourceAnalysisResult;
import com.ibm.rsaz.analysis.core.rule.AbstractAnalysisRule;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * The action for table results selection
 * 
 */
public class TableResultsViewSelection extends Action implements IDoubleClickListener { 


	public void doubleClick(DoubleClickEvent event) {
		ISelection selection = event.getSelection();
		// Expects a structured selection of result objects; when several rows are selected, only
		// the first is used.
		ResourceAnalysisResult node = (ResourceAnalysisResult)((IStructuredSelection)selection).getFirstElement();
		// nothing to show for an empty selection or a pending placeholder row
		if (node == null || node.getOwner() == null) {
			return;
		}
		((AbstractAnalysisRule)node.getOwner()).getViewer().showView(node);
	}

}
