/*
 * Drives context help for the results table. F1 on a row opens the Help view on its rule. An open
 * Help view follows the row selection. HelpUtil maps results, rules and history elements to a
 * rule. Each check searches the target shell for a visible label holding the rule's label, and the
 * view is closed after each test so the next starts without it.
 */
package com.ibm.rsaz.analysis.codereview.java.ui.tests;

import static com.ibm.rsaz.analysis.example.ExampleAnalysis.STRING_BUFFER;
import static com.ibm.rsaz.analysis.example.ExampleAnalysis.SYSTEM_OUT;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.rsaz.analysis.codereview.java.CodeReviewResult;
import com.ibm.rsaz.analysis.codereview.java.ui.internal.help.HelpUtil;
import com.ibm.rsaz.analysis.codereview.java.ui.internal.view.TableSelectionChanged;
import com.ibm.rsaz.analysis.core.history.AnalysisHistoryElement;
import com.ibm.rsaz.analysis.core.history.AnalysisHistoryFactory;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

public class HelpTest extends ResultsFixture {

	static final String HELP_VIEW = "org.eclipse.help.ui.HelpView";

	/** Whether the shell shows the help of the rule: its context's title. */
	static boolean showsHelpOf(Shell shell, String rule) {
		// Pumps events for 1.5 seconds first, so the help content can appear before the label
		// search.
		spin(1500);
		return find(shell, Label.class, l -> l.isVisible() && rule.equals(l.getText())) != null;
	}

	static Shell activeWindow() {
		Shell shell = page().getWorkbenchWindow().getShell();
		// The workbench window is raised and events pumped, so F1 and help calls act on it.
		shell.forceActive();
		spin(300);
		return shell;
	}

	@After
	public void closeHelpView() {
		IViewPart help = page().findView(HELP_VIEW);
		if (help != null)
			page().hideView(help);
	}

	@Test
	public void f1ShowsTheRuleHelp() {
		Shell shell = activeWindow();
		select(0);
		assertNull(page().findView(HELP_VIEW));
		// SWT.Help is the event F1 sends to the focused control; firing it directly needs no key
		// press.
		table.notifyListeners(SWT.Help, new Event());
		assertTrue(showsHelpOf(shell, STRING_BUFFER.getLabel()));
		assertNotNull(page().findView(HELP_VIEW));
	}

	@Test
	public void selectionFollowsInTheOpenHelpView() throws Exception {
		page().showView(HELP_VIEW);
		Shell shell = activeWindow();
		// In the table's default order, row 3 is the System.out finding and row 0 a StringBuffer
		// one.
		select(3);
		assertTrue(showsHelpOf(shell, SYSTEM_OUT.getLabel()));
		select(0);
		assertTrue(showsHelpOf(shell, STRING_BUFFER.getLabel()));
	}

	@Test
	public void helpElementsAndDialogStyle() {
		CodeReviewResult result = (CodeReviewResult) table.getItem(0).getData();
		assertSame(STRING_BUFFER, HelpUtil.getHelpElement(result));
		assertSame(SYSTEM_OUT, HelpUtil.getHelpElement(SYSTEM_OUT));
		// A history element names a rule by its id within a history; HelpUtil resolves it to that
		// rule.
		assertSame(SYSTEM_OUT, HelpUtil.getHelpElement(new AnalysisHistoryElement(
				AnalysisHistoryFactory.instance().getHistory(result.getHistoryId()), SYSTEM_OUT.getId())));
		assertNull(HelpUtil.getHelpElement(table));

		// a table in a tray dialog whose help tray is open
		TableViewer[] viewer = new TableViewer[1];
		TrayDialog dialog = new TrayDialog(activeWindow()) {
			protected boolean isResizable() {
				return true;
			}

			protected Control createDialogArea(Composite parent) {
				viewer[0] = new TableViewer(parent);
				viewer[0].setContentProvider(ArrayContentProvider.getInstance());
				viewer[0].setInput(new Object[] { STRING_BUFFER, SYSTEM_OUT });
				viewer[0].addSelectionChangedListener(new TableSelectionChanged(TableSelectionChanged.DIALOG_STYLE));
				return viewer[0].getControl();
			}
		};
		// Not blocking, so open returns and the test drives the dialog; the finally block closes
		// it even when an assertion fails.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			dialog.getShell().forceActive();
			spin(300);
			// With the tray dialog active, the help is looked for in the dialog's own shell rather
			// than the workbench window.
			PlatformUI.getWorkbench().getHelpSystem().displayHelp(STRING_BUFFER.getHelpID());
			assertTrue(showsHelpOf(dialog.getShell(), STRING_BUFFER.getLabel()));
			viewer[0].setSelection(new StructuredSelection(SYSTEM_OUT));
			assertTrue(showsHelpOf(dialog.getShell(), SYSTEM_OUT.getLabel()));
		} finally {
			dialog.close();
		}
	}
}
