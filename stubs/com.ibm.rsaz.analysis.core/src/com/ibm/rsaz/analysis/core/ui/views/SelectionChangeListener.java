// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.ui.views;

import com.ibm.rsaz.analysis.core.ui.actions.AbstractResultAction;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Turns the actions off for an empty selection and the plain ones on for any
 * other; result actions keep what they decided for the selection themselves.
 */
public class SelectionChangeListener implements ISelectionChangedListener {

	private final Set<Action> actions;

	public SelectionChangeListener(Set<Action> actions) {
		this.actions = actions;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		boolean empty = event.getSelection().isEmpty();
		for (Action action : actions) {
			action.setEnabled(!empty && (!(action instanceof AbstractResultAction) || action.isEnabled()));
		}
	}
}
