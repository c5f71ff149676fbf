// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.ui.actions;

import com.ibm.rsaz.analysis.core.element.AbstractLightWeightAnalysisElement;
import com.ibm.rsaz.analysis.core.history.AnalysisHistory;
import com.ibm.rsaz.analysis.core.provider.AbstractAnalysisProvider;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * An action on the results of one provider: enabled for the selected element
 * while the history is not busy.
 */
public abstract class AbstractResultAction extends Action implements ISelectionChangedListener {

	private AnalysisHistory history;
	private AbstractAnalysisProvider provider;
	private IStructuredSelection selection = StructuredSelection.EMPTY;
	private boolean historyEnabled = true;
	private boolean toolbarItem;
	private boolean menuItem;

	public AnalysisHistory getHistory() {
		return history;
	}

	public void setHistory(AnalysisHistory history) {
		this.history = history;
	}

	public AbstractAnalysisProvider getProvider() {
		return provider;
	}

	public void setProvider(AbstractAnalysisProvider provider) {
		this.provider = provider;
	}

	public ISelection getSelection() {
		return selection;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		selection = (IStructuredSelection) event.getSelection();
		updateEnablement();
	}

	public void enableForAnalysisHistory(boolean enabled) {
		historyEnabled = enabled;
		updateEnablement();
	}

	/**
	 * Enables the action for the selected element; subclasses narrow it.
	 */
	public void enableForAnalysisElement(AbstractLightWeightAnalysisElement element) {
		setEnabled(true);
	}

	private void updateEnablement() {
		Object first = selection.getFirstElement();
		if (historyEnabled && first instanceof AbstractLightWeightAnalysisElement)
			enableForAnalysisElement((AbstractLightWeightAnalysisElement) first);
		else
			setEnabled(false);
	}

	public boolean isToolbarItem() {
		return toolbarItem;
	}

	public void setToolbarItem(boolean toolbarItem) {
		this.toolbarItem = toolbarItem;
	}

	public boolean isMenuItem() {
		return menuItem;
	}

	public void setMenuItem(boolean menuItem) {
		this.menuItem = menuItem;
	}
}
