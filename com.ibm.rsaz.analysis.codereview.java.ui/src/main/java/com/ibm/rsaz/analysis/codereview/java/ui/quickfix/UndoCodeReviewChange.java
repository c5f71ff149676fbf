package com.ibm.rsaz.analysis.codereview.java.ui.quickfix;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.ltk.core.refactoring.ContentStamp;
import org.eclipse.ltk.core.refactoring.UndoTextFileChange;
import org.eclipse.text.edits.UndoEdit;

/**
 * The undo change for {@link CodeReviewChange} instances. This class is used with a
 * {@link JavaCodeReviewQuickFix}
 */
public class UndoCodeReviewChange extends UndoTextFileChange {

	  /**
	   * Creates a new undo text file change.
	   *
	   * @param name
	   *            the change's name mainly used to render the change in the
	   *            user interface
	   * @param theCpUnit
	   * 			the compilation unit this change acts on
	   * @param undo
	   *            the edit representing the undo change
	   * @param stamp
	   *            the file's content stamp that gets restored again when
	   *            this change is performed
	   * @param saveMode
	   *            one of the save modes TFC_LEAVE_DIRTY, TFC_SAVE_IF_SAVED_BEFORE, TFC_SAVE_IF_SYNCHRONIZED.
	   */
	  public UndoCodeReviewChange(final String name, final ICompilationUnit theCpUnit, final UndoEdit undo, final ContentStamp stamp, final int saveMode) {
	    // This resolves to the same file that CodeReviewChange edited. Performing the undo
	    // restores the given content stamp on that file.
	    super(name, (IFile)theCpUnit.getResource(), undo, stamp, saveMode);
	  }

	
}
