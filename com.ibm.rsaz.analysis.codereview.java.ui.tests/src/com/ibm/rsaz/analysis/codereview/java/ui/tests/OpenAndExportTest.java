/*
 * Checks that a double-click on a row, sent as SWT.DefaultSelection, opens the finding's file with
 * its range selected. It also checks that the Export button is disabled while an analysis job
 * runs.
 */
package com.ibm.rsaz.analysis.codereview.java.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.rsaz.analysis.codereview.java.CodeReviewResult;
import com.ibm.rsaz.analysis.example.ExampleAnalysis;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

public class OpenAndExportTest extends ResultsFixture {

	@Test
	public void doubleClickOpensTheResult() {
		CodeReviewResult result = (CodeReviewResult) table.getItem(3).getData();
		table.setSelection(3);
		table.notifyListeners(SWT.DefaultSelection, new Event());
		spin(200);
		ITextEditor editor = (ITextEditor) page().getActiveEditor();
		assertEquals(a, editor.getEditorInput().getAdapter(IFile.class));
		ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
		// Row 3 is the System.out finding in A, so the selection starts at that text and spans end
		// minus start.
		assertEquals(A.indexOf("System.out"), selection.getOffset());
		assertEquals(result.getEnd() - result.getStart(), selection.getLength());
	}

	@Test
	public void exportIsOffWhileTheAnalysisRuns() {
		assertTrue(toolBar().getItem(0).getEnabled());
		// run returns the job while it is still running, so the button can be checked mid-run.
		Job job = ExampleAnalysis.run(view);
		assertFalse(toolBar().getItem(0).getEnabled());
		await(job);
		assertTrue(toolBar().getItem(0).getEnabled());
	}
}
