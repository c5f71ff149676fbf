package com.ibm.rsaz.analysis.codereview.java.ui.quickfix;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.ContentStamp;
import org.eclipse.ltk.core.refactoring.TextFileChange;
import org.eclipse.text.edits.UndoEdit;

/**
 * An extension of the {@link TextFileChange} class for Java compilation units. Its undo change is an
 * {@link UndoCodeReviewChange}. This class is used with a {@link JavaCodeReviewQuickFix}.
 */
public class CodeReviewChange extends TextFileChange {
	private static final String JAVA = "java"; //$NON-NLS-1$
	/**
	 * Kept so the undo change can be built against the same compilation unit.
	 */
	private final ICompilationUnit cpUnit;

    /**
     * Creates a new text change for a given compilation unit. 
     * 
     * @param name
     *            the change's name mainly used to render the change in the
     *            user interface.
     * @param theCpUnit
     *            the compilation unit this change acts on
     */
    public CodeReviewChange(final String name, final ICompilationUnit theCpUnit) {
      // theCpUnit must not be null, and the cast throws ClassCastException if its resource is not
      // a file.
      super(name, (IFile)theCpUnit.getResource());
      this.cpUnit = theCpUnit;
      // The text type tells the change preview to show the content as Java source.
      super.setTextType(JAVA);
    }

    @Override
    protected Change createUndoChange(final UndoEdit edit, final ContentStamp stampToRestore) {
      // The undo keeps this change's name, unit and save mode, so undoing saves the file the same
      // way the edit did.
      return new UndoCodeReviewChange(getName(), this.cpUnit, edit, stampToRestore, getSaveMode());
    }
  }
