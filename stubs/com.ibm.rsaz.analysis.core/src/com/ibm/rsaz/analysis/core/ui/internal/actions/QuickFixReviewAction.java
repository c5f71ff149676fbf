// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.ui.internal.actions;

import com.ibm.rsaz.analysis.core.quickfix.AbstractAnalysisQuickFix;
import com.ibm.rsaz.analysis.core.quickfix.IAnalysisQuickFix;
import com.ibm.rsaz.analysis.core.result.AbstractAnalysisResult;
import com.ibm.rsaz.analysis.core.ui.UIMessages;

import org.eclipse.jface.action.Action;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Runs a quick fix in preview mode and shows each preview pair side by side:
 * the fixed text on the left, the original on the right.
 */
public class QuickFixReviewAction extends Action {

	private final AbstractAnalysisResult result;
	private final AbstractAnalysisQuickFix quickfix;

	public QuickFixReviewAction(AbstractAnalysisResult result, IAnalysisQuickFix quickfix) {
		super(NLS.bind(UIMessages.action_quickfix_review, quickfix.getLabel()));
		this.result = result;
		this.quickfix = (AbstractAnalysisQuickFix) quickfix;
	}

	public void run() {
		quickfix.getPreviewPairs().clear();
		quickfix.setPreviewMode(true);
		try {
			quickfix.quickfix(result);
		} finally {
			quickfix.setPreviewMode(false);
		}
		for (String[] pair : quickfix.getPreviewPairs()) {
			Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.SHELL_TRIM);
			shell.setText(getText() + " - " + pair[0]); //$NON-NLS-1$
			shell.setLayout(new FillLayout());
			SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
			for (int i = 1; i < pair.length; i++) {
				new Text(sash, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL).setText(pair[i]);
			}
			shell.setSize(900, 600);
			shell.open();
		}
	}
}
