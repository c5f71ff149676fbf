// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.ui.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A tab of the results view: a tool bar area above a content area.
 */
public class ResultTab extends Composite {

	private final Composite toolbarContent;
	private final Composite content;

	public ResultTab(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(new GridLayout());
		toolbarContent = new Composite(this, SWT.NONE);
		toolbarContent.setLayout(new FillLayout());
		content = new Composite(this, SWT.NONE);
		content.setLayout(new GridLayout());
		content.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	public Composite getToolbarContent() {
		return toolbarContent;
	}

	public Composite getContent() {
		return content;
	}
}
