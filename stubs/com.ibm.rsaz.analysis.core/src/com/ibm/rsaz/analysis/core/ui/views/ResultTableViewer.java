// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.ui.views;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

public class ResultTableViewer extends TableViewer {

	public ResultTableViewer(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Updates the row that shows the result, if there is one.
	 */
	public void updateAssociatedItem(Object result) {
		update(result, null);
	}
}
