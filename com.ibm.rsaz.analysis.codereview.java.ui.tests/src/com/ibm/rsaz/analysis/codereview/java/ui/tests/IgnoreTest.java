package com.ibm.rsaz.analysis.codereview.java.ui.tests;

import static com.ibm.rsaz.analysis.example.ExampleAnalysis.STRING_BUFFER;
import static org.junit.Assert.assertEquals;

import com.ibm.rsaz.analysis.codereview.java.CodeReviewResource;
import com.ibm.rsaz.analysis.codereview.java.CodeReviewResult;
import com.ibm.rsaz.analysis.codereview.java.ui.Messages;
import com.ibm.rsaz.analysis.codereview.java.ui.internal.actions.IgnoreActionQuickFix;
import com.ibm.rsaz.analysis.core.history.AnalysisHistoryFactory;
import com.ibm.rsaz.analysis.core.result.AbstractAnalysisResult;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.junit.Test;

public class IgnoreTest extends ResultsFixture {

	@Test
	public void ignoreFromTheMenu() throws Exception {
		menu(0, Messages.menu_ignore_title);
		assertEquals(A.replace("\t\tStringBuffer sb", "\t\t//$ANALYSIS-IGNORE\n\t\tStringBuffer sb"), text(a));
		assertEquals(Arrays.asList("Java > Performance|Use StringBuilder instead of StringBuffer|B.java|/src/q|4",
				"Java > Style|Avoid System.out|A.java|/src/p|6"), rows());
		// Only the System.out marker is left in A.java.
		assertEquals(1, a.findMarkers(IMarker.PROBLEM, false, 0).length);
		// a second Ignore below the first in the same file finds its statement where it now is
		menu(1, Messages.menu_ignore_title);
		assertEquals(A.replace("\t\tStringBuffer sb", "\t\t//$ANALYSIS-IGNORE\n\t\tStringBuffer sb")
				.replace("\t\tSystem", "\t\t//$ANALYSIS-IGNORE\n\t\tSystem"), text(a));
		assertEquals(0, a.findMarkers(IMarker.PROBLEM, false, 0).length);
		// Once analyzed again, the tagged System.out statement gives no result.
		analyze();
		assertEquals(Arrays.asList("Java > Performance|Use StringBuilder instead of StringBuffer|B.java|/src/q|4"), rows());
		// in an enum constant the tag goes above the constant
		IFile e = createFile("p/E.java", "package p;\n\nenum E {\n\tX(new StringBuffer());\n\n\tE(Object o) {\n\t}\n}\n");
		analyze();
		// Rows sort by file name, so the B.java result is row 0 and the E.java result is row 1.
		menu(1, Messages.menu_ignore_title);
		assertEquals("package p;\n\nenum E {\n\t//$ANALYSIS-IGNORE\n\tX(new StringBuffer());\n\n\tE(Object o) {\n\t}\n}\n", text(e));
	}

	/**
	 * A comment above a method, a space-indented statement with a trailing comment, and a
	 * statement already tagged on the line above it.
	 */
	static final String C = "package p;\n\nclass C {\n\t// kept\n\tStringBuffer m() {\n\t\treturn null;\n\t}\n\n"
			+ "    void n() {\n        Object o = new StringBuffer(); // trailing\n        //$ANALYSIS-IGNORE\n"
			+ "        Object t =\n            new StringBuffer();\n    }\n}\n";

	@Test
	public void ignorePlacement() throws Exception {
		IFile c = createFile("p/C.java", C);
		analyze();
		// Results of the rule across all files; only those in C.java are ignored below.
		List<AbstractAnalysisResult> results = AnalysisHistoryFactory.instance()
				.getHistory(((CodeReviewResult) table.getItem(0).getData()).getHistoryId()).getResults(STRING_BUFFER);
		// from the last line up, so that the ranges of the results above stay
		for (int i = results.size() - 1; i >= 0; i--) {
			CodeReviewResult result = (CodeReviewResult) results.get(i);
			if (result.getResource().equals(c))
				new IgnoreActionQuickFix(new CodeReviewResource(c), STRING_BUFFER.getId()).quickfix(result);
		}
		// the comment above is kept once, above the tag; the method body is re-indented for the tab width;
		// the trailing comment is kept; the statement under a tag is left as it is
		assertEquals("package p;\n\nclass C {\n\t// kept\n\t//$ANALYSIS-IGNORE\n\tStringBuffer m() {\n\t    return null;\n\t}\n\n"
				+ "    void n() {\n        //$ANALYSIS-IGNORE\n\t\tObject o = new StringBuffer();        // trailing\n"
				+ "        //$ANALYSIS-IGNORE\n        Object t =\n            new StringBuffer();\n    }\n}\n", text(c));
	}
}
