/*
 * Checks the result sorter through header clicks on the live table and directly. Columns 0 to 5
 * are sort priorities: severity, category, rule, file, path and line. A tie falls through the
 * priorities in order, and the top priority can be moved, reversed and reset.
 */
package com.ibm.rsaz.analysis.codereview.java.ui.tests;

import static com.ibm.rsaz.analysis.example.ExampleAnalysis.STRING_BUFFER;
import static com.ibm.rsaz.analysis.example.ExampleAnalysis.SYSTEM_OUT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.rsaz.analysis.codereview.java.CodeReviewResult;
import com.ibm.rsaz.analysis.codereview.java.ui.internal.view.DefaultViewResultTreeSorter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

public class SortTest extends ResultsFixture {

	private List<String> clickHeader(int column, int shown) {
		// Fires the header's selection event as a click does, then reads column shown of every row
		// in the new order.
		table.getColumn(column).notifyListeners(SWT.Selection, new Event());
		List<String> texts = new ArrayList<String>();
		for (TableItem item : table.getItems())
			texts.add(item.getText(shown));
		return texts;
	}

	@Test
	public void headerClicksSortTheTable() {
		assertEquals(Arrays.asList("/src/p", "/src/p", "/src/p", "/src/q"), clickHeader(4, 4));
		// A second click on a header reverses it; a click on another header, as line then path
		// below, starts with p before q.
		assertEquals(Arrays.asList("/src/q", "/src/p", "/src/p", "/src/p"), clickHeader(4, 4));
		assertEquals(Arrays.asList("4", "5", "5", "6"), clickHeader(5, 5));
		assertEquals(Arrays.asList("/src/p", "/src/p", "/src/p", "/src/q"), clickHeader(4, 4));
		assertEquals(Arrays.asList("5", "5", "4", "6"), clickHeader(0, 5));
		assertEquals(Arrays.asList("6", "5", "5", "4"), clickHeader(0, 5));
	}

	@Test
	public void sorterRules() {
		DefaultViewResultTreeSorter sorter = new DefaultViewResultTreeSorter();
		CodeReviewResult low = result(SYSTEM_OUT, "/demo/src/p/A.java", 1, true);
		CodeReviewResult line4 = result(STRING_BUFFER, "/demo/src/p/A.java", 4, true);
		CodeReviewResult line5 = result(STRING_BUFFER, "/demo/src/p/A.java", 5, true);
		CodeReviewResult otherPath = result(STRING_BUFFER, "/demo/src/q/A.java", 2, true);
		CodeReviewResult otherFile = result(STRING_BUFFER, "/demo/src/q/B.java", 1, true);

		// severity descending first; a tie falls through to category, rule, file, path and line
		assertTrue(sorter.compare(null, line5, low) < 0);
		assertTrue(sorter.compare(null, low, line5) > 0);
		assertTrue(sorter.compare(null, line4, line5) < 0);
		assertTrue(sorter.compare(null, line5, otherPath) < 0);
		assertTrue(sorter.compare(null, otherPath, otherFile) < 0);
		assertEquals(0, sorter.compare(null, line4, result(STRING_BUFFER, "/demo/src/p/A.java", 4, true)));

		sorter.reverseTopPriority();
		assertTrue(sorter.compare(null, line5, low) > 0);
		// A direction of 0 reads back as -1.
		sorter.setTopPriorityDirection(0);
		assertEquals(-1, sorter.getTopPriorityDirection());

		sorter.setTopPriority(5);
		// Column 5 moves to the front and the others keep their order.
		assertArrayEquals(new int[] { 5, 0, 1, 2, 3, 4 }, sorter.getPriorities());
		assertTrue(sorter.compare(null, low, line4) < 0);
		sorter.setTopPriorityDirection(-1);
		assertTrue(sorter.compare(null, low, line4) > 0);
		sorter.setTopPriority(4);
		assertTrue(sorter.compare(null, otherPath, line5) > 0);

		sorter.resetState();
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5 }, sorter.getPriorities());
		assertEquals(-1, sorter.getTopPriorityDirection());
	}
}
