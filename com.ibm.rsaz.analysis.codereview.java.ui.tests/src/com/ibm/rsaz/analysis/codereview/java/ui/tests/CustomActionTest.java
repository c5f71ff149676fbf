/*
 * Checks that an action contributed through plugin.xml is bound to the example provider and to the
 * history of the shown results. It also checks that its tool bar button is enabled only while a
 * row is selected and no analysis of that history runs.
 */
package com.ibm.rsaz.analysis.codereview.java.ui.tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.rsaz.analysis.codereview.java.CodeReviewResult;
import com.ibm.rsaz.analysis.core.history.AnalysisHistoryFactory;
import com.ibm.rsaz.analysis.core.ui.actions.AbstractResultAction;
import com.ibm.rsaz.analysis.example.ExampleAnalysis;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.Test;

public class CustomActionTest extends ResultsFixture {

	/** Contributed by this bundle's plugin.xml for every provider, to the tool bar and the menu. */
	public static class TestAction extends AbstractResultAction {
		public TestAction() {
			setText("Test action");
			setImageDescriptor(ImageDescriptor.getMissingImageDescriptor());
		}
	}

	@Test
	public void contributedActionFollowsSelectionAndHistory() {
		// Item 2 is taken as the contributed action; the fixture's tool bar begins with Export at
		// item 0.
		ToolItem item = toolBar().getItem(2);
		TestAction action = (TestAction) ((ActionContributionItem) item.getData()).getAction();
		assertSame(ExampleAnalysis.PROVIDER, action.getProvider());
		assertSame(AnalysisHistoryFactory.instance().getHistory(((CodeReviewResult) table.getItem(0).getData()).getHistoryId()),
				action.getHistory());
		assertFalse(item.getEnabled());
		// menu selects row 0 and chooses nothing, and it is that selection that enables the
		// button.
		assertTrue(menu(0, null).contains("Test action"));
		assertTrue(item.getEnabled());
		AnalysisHistoryFactory.instance().startAnalysis(action.getHistory());
		assertFalse(item.getEnabled());
		AnalysisHistoryFactory.instance().endAnalysis(action.getHistory());
		assertTrue(item.getEnabled());
	}
}
