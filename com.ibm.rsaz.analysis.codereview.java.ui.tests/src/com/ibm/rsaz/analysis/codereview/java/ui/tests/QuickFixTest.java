/*
 * Exercises the StringBuffer quick fix from the results view's menu and directly. The fix rewrites
 * the declared type and drops the result's marker, row and history entry, and undo restores the
 * file. The Review item only previews. quickFixBranches covers a read-only file left read-only, a
 * fix that returns no edit, and the lookup of an enclosing node of the result's type; NodeFix
 * captures the node handed over.
 */
package com.ibm.rsaz.analysis.codereview.java.ui.tests;

import static com.ibm.rsaz.analysis.example.ExampleAnalysis.STRING_BUFFER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.rsaz.analysis.codereview.java.CodeReviewResult;
import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;
import com.ibm.rsaz.analysis.core.history.AnalysisHistoryFactory;
import com.ibm.rsaz.analysis.core.quickfix.AbstractAnalysisQuickFix;
import com.ibm.rsaz.analysis.example.StringBufferQuickFix;

import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ltk.core.refactoring.RefactoringCore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.text.edits.TextEdit;
import org.junit.Test;

public class QuickFixTest extends ResultsFixture {

	/**
	 * Only the declared type changes; the new StringBuffer() on that line is a separate finding.
	 */
	static final String FIXED = A.replace("StringBuffer sb", "StringBuilder sb");

	@Test
	public void quickFixFromTheMenuWithUndo() throws Exception {
		CodeReviewResult result = (CodeReviewResult) table.getItem(0).getData();
		menu(0, "Replace with StringBuilder");
		assertEquals(FIXED, text(a));
		assertFalse(result.getMarker().exists());
		assertEquals(3, table.getItemCount());
		// a right-click with no row selected, as the fix left the table, offers nothing
		assertEquals(0, menu(-1, null).size());
		assertFalse(AnalysisHistoryFactory.instance().getHistory(result.getHistoryId()).getResults(STRING_BUFFER).contains(result));
		// The refactoring undo manager restores A, so the fix was recorded there.
		RefactoringCore.getUndoManager().performUndo(null, new NullProgressMonitor());
		assertEquals(A, text(a));
	}

	@Test
	public void previewShowsTheFixBesideTheOriginal() throws Exception {
		menu(0, "Review: Replace with StringBuilder");
		String[] pair = ((AbstractAnalysisQuickFix) STRING_BUFFER.getQuickFix(STRING_BUFFER.getQuickFixIterator().next()))
				.getPreviewPairs().get(0);
		// pair[1] holds the fixed source and pair[2] the unchanged source of A.
		assertEquals(FIXED, pair[1]);
		assertEquals(A, pair[2]);
		assertEquals(A, text(a));
		// The preview leaves no working copy, and neither the file nor the four rows change.
		assertFalse(JavaCore.createCompilationUnitFrom(a).isWorkingCopy());
		assertEquals(4, table.getItemCount());
		// Closes any Review shell still open, so it does not stay into later tests.
		for (Shell shell : Display.getCurrent().getShells()) {
			if (shell.getText().startsWith("Review:"))
				shell.close();
		}
	}

	/** Records the node it is handed, and makes no edit. */
	static class NodeFix extends JavaCodeReviewQuickFix {
		boolean encapsulating;
		ASTNode node;

		public TextEdit fixCodeReviewResult(ASTNode fixed, IDocument document) {
			node = fixed;
			return null;
		}

		protected boolean findEncapsulatingNode() {
			return encapsulating;
		}
	}

	@Test
	public void quickFixBranches() throws Exception {
		CodeReviewResult declared = (CodeReviewResult) table.getItem(0).getData();
		CodeReviewResult created = (CodeReviewResult) table.getItem(1).getData();

		// a read-only file that the user keeps so when asked: validateEdit refuses, and the result stays
		ResourceAttributes attributes = a.getResourceAttributes();
		attributes.setReadOnly(true);
		a.setResourceAttributes(attributes);
		// The modal MessageDialog asking about the read-only file blocks quickfix; this timer
		// closes it after 500 ms, which counts as a refusal.
		Display.getCurrent().timerExec(500, () -> {
			for (Shell shell : Display.getCurrent().getShells()) {
				if (shell.getData() instanceof MessageDialog)
					shell.close();
			}
		});
		assertFalse(new StringBufferQuickFix().quickfix(declared).isOK());
		attributes.setReadOnly(false);
		a.setResourceAttributes(attributes);
		assertTrue(AnalysisHistoryFactory.instance().getHistory(declared.getHistoryId()).getResults(STRING_BUFFER).contains(declared));
		assertEquals(A, text(a));

		// no edit: cancelled, on the node of the result's range
		NodeFix fix = new NodeFix();
		// A null edit ends the fix with CANCEL and leaves the file as it was.
		assertEquals(IStatus.CANCEL, fix.quickfix(declared).getSeverity());
		assertEquals(declared.getStart(), fix.node.getStartPosition());
		assertEquals(A, text(a));

		// the node of the result's type that encloses its range
		fix.encapsulating = true;
		// The fresh node only gives the result its node type; the fix finds the real node in A by
		// the range.
		ASTNode creation = AST.newAST(AST.getJLSLatest(), false).newClassInstanceCreation();
		fix.quickfix(new CodeReviewResult(a, 5, created.getStart(), created.getEnd(), creation, STRING_BUFFER,
				created.getHistoryId(), true));
		assertEquals(ASTNode.CLASS_INSTANCE_CREATION, fix.node.getNodeType());
		assertEquals(A.indexOf("new StringBuffer()"), fix.node.getStartPosition());
	}
}
