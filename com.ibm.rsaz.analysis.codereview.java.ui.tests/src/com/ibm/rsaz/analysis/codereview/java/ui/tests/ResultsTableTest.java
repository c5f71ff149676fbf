/*
 * Checks the rows the analysis puts in the results table, then the table's content and label
 * providers on a history built by hand. A pending row shows while an analysis runs with nothing to
 * show. Only visible results of rules of the chosen provider appear, labelled with their category
 * path and folder path.
 */
package com.ibm.rsaz.analysis.codereview.java.ui.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.rsaz.analysis.codereview.java.CodeReviewProvider;
import com.ibm.rsaz.analysis.codereview.java.CodeReviewResult;
import com.ibm.rsaz.analysis.codereview.java.ui.Messages;
import com.ibm.rsaz.analysis.codereview.java.ui.internal.view.provider.DefaultViewTableContentProvider;
import com.ibm.rsaz.analysis.codereview.java.ui.internal.view.provider.DefaultViewTableLabelProvider;
import com.ibm.rsaz.analysis.core.element.AbstractAnalysisElement;
import com.ibm.rsaz.analysis.core.history.AnalysisHistory;
import com.ibm.rsaz.analysis.core.history.AnalysisHistoryFactory;
import com.ibm.rsaz.analysis.core.provider.AbstractAnalysisProvider;
import com.ibm.rsaz.analysis.core.rule.AbstractAnalysisRule;
import com.ibm.rsaz.analysis.example.ExampleAnalysis;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ResultsTableTest extends ResultsFixture {

	@Test
	public void analysisFillsTheTable() {
		assertEquals(Arrays.asList(
				"Java > Performance|Use StringBuilder instead of StringBuffer|A.java|/src/p|5",
				"Java > Performance|Use StringBuilder instead of StringBuffer|A.java|/src/p|5",
				"Java > Performance|Use StringBuilder instead of StringBuffer|B.java|/src/q|4",
				"Java > Style|Avoid System.out|A.java|/src/p|6"), rows());
		// laid out where the user can see it
		assertTrue(table.isVisible() && table.getSize().x > 0 && table.getSize().y > 0);
	}

	@Test
	public void providerRules() {
		AnalysisHistoryFactory factory = AnalysisHistoryFactory.instance();
		AnalysisHistory history = factory.createHistory();
		// Both classes are abstract, hence the empty bodies; they give a provider and rule outside
		// the filter.
		AbstractAnalysisProvider other = new AbstractAnalysisProvider("other", "Other") {
		};
		AbstractAnalysisRule otherRule = new AbstractAnalysisRule("otherRule", "Other rule", other) {
		};
		for (AbstractAnalysisElement element : Arrays.asList(ExampleAnalysis.PROVIDER, ExampleAnalysis.STRING_BUFFER, other, otherRule))
			history.addAnalysisElement(element);
		// Keeps results of rules of the provider with CodeReviewProvider.ID; here STRING_BUFFER's
		// results pass it.
		DefaultViewTableContentProvider content = new DefaultViewTableContentProvider(history,
				Collections.singleton(CodeReviewProvider.ID));
		DefaultViewTableLabelProvider labels = new DefaultViewTableLabelProvider();

		// busy with no results: the pending row
		factory.startAnalysis(history);
		// The null input shows that elements come from the history given to the constructor.
		Object[] pending = content.getElements(null);
		assertEquals(1, pending.length);
		assertEquals(Messages.results_pending, labels.getColumnText(pending[0], 2));
		assertEquals("", labels.getColumnText(pending[0], 1));
		assertNull(labels.getColumnImage(pending[0], 0));

		// only this provider's visible results, and no pending row once there is one
		CodeReviewResult shown = result(ExampleAnalysis.STRING_BUFFER, "/demo/src/p/q/A.java", 3, true);
		history.addResult(ExampleAnalysis.STRING_BUFFER, shown);
		// The invisible result and the other provider's result are both left out.
		history.addResult(ExampleAnalysis.STRING_BUFFER, result(ExampleAnalysis.STRING_BUFFER, "/demo/A.java", 1, false));
		history.addResult(otherRule, result(otherRule, "/demo/A.java", 2, true));
		assertArrayEquals(new Object[] { shown }, content.getElements(null));
		factory.endAnalysis(history);
		// Ending the analysis keeps the single row and brings back no pending row.
		assertArrayEquals(new Object[] { shown }, content.getElements(null));

		// category path from the outermost category, and the folders of the path
		assertEquals("Java > Performance", labels.getColumnText(shown, 1));
		// From /demo/src/p/q/A.java the project segment and file name are dropped, leaving
		// /src/p/q.
		assertEquals("/src/p/q", labels.getColumnText(shown, 4));
	}
}
