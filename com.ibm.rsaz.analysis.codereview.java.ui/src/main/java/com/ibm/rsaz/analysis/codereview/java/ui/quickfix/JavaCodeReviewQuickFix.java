package com.ibm.rsaz.analysis.codereview.java.ui.quickfix;

import com.ibm.rsaz.analysis.codereview.java.CodeReviewResult;
import com.ibm.rsaz.analysis.codereview.java.CodeReviewVisitor;
import com.ibm.rsaz.analysis.codereview.java.JavaCodeReviewPlugin;
import com.ibm.rsaz.analysis.compatibility.TextFileBufferManagerUtility;
import com.ibm.rsaz.analysis.core.history.AnalysisHistory;
import com.ibm.rsaz.analysis.core.history.AnalysisHistoryFactory;
import com.ibm.rsaz.analysis.core.logging.Log;
import com.ibm.rsaz.analysis.core.quickfix.AbstractAnalysisQuickFix;
import com.ibm.rsaz.analysis.core.result.AbstractAnalysisResult;
import com.ibm.rsaz.analysis.core.result.ResourceAnalysisResult;
import com.ibm.rsaz.analysis.core.rule.AbstractAnalysisRule;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.ui.IWorkingCopyManager;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringCore;
import org.eclipse.ltk.core.refactoring.TextChange;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * This is an abstract quickfix subclass that will help quickfixing source code results.  This abstract
 * class will handle stuff like all of the boilerplate src code manipulation.  All you have to do is provide
 * users with an implementation of the fixCodeReviewResult () abstract method.  This method should return instance
 * of a TextEdit object that will be used to modify the src being fixed.
 * 
 */
public abstract class JavaCodeReviewQuickFix extends AbstractAnalysisQuickFix  {

	/** Change name */
	private static final String TEXT_CHANGE = "TEXT_CHANGE"; //$NON-NLS-1$
	/** Undo change name */
	private static final String TEXT_CHANGE_UNDO = "TEXT_CHANGE_UNDO"; //$NON-NLS-1$
	/**
	 * These fields are overwritten by each doQuickfix call and describe only the latest fix.
	 */
	private String sourceCode;
	private ICompilationUnit workingCu;
	private TextEdit textEdit;
	private ResourceAnalysisResult fixableResult;
	
    /**
     * Applies the quickfix to the source code of the given result, or collects
     * the preview content when in preview mode.
     *
     * @param specResult - The analysis result that will be fixed.
     *
     * @return - An IStatus that indicates whether the quickfix was performed successfully or not
     */
	private IStatus doQuickfix(final CodeReviewResult specResult) {
	
		// Set first so that fixCodeReviewResult and the preview branch can reach the result
		// through getCodeReviewResult.
		fixableResult = specResult;
		
		TextChange tc;
		// The resource name is taken as a workspace-relative path.
		Path path = new Path(specResult.getResourceName());
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
		// Checked before the working copy is opened, so a refused edit returns with nothing to
		// release.
		IStatus outcome = this.validateEdit(file);
		if(!outcome.isOK()){
			return outcome;
		}

		IWorkingCopyManager manager = null;
		ITextFileBufferManager bManager = null;
	    ITextFileBuffer fBuffer = null;
	    IDocument docToChange = null;
	    IPath iPath = null;
	    IEditorInput editor = null;
	    IEditorPart editorPart = null;
   	    try {
	        workingCu = specResult.getCompilationUnit();
	        // Paired with discardWorkingCopy in the finally block.
	        workingCu.becomeWorkingCopy(null);

	        // Only a real fix opens the editor. The preview works on the file buffer alone.
	        if(!isInPreviewMode()) {
	            manager = JavaUI.getWorkingCopyManager();
	            editorPart =  JavaUI.openInEditor(workingCu);
	        	editor = editorPart.getEditorInput();
	            manager.connect(editor);
	        }
	        
    		iPath = workingCu.getResource().getFullPath();
    		bManager = FileBuffers.getTextFileBufferManager();
    		TextFileBufferManagerUtility.connect(bManager, iPath);
    		fBuffer = TextFileBufferManagerUtility.getTextFileBuffer(bManager, iPath);
    		docToChange = fBuffer.getDocument();
    		ASTNode myNode = getASTNodeFromResult(workingCu, specResult);

    		if(myNode!=null) {
    			// Taken before the edit, so the caret goes to where the node began in the old
    			// text.
    			int cursorPosition = myNode.getStartPosition();
    			
        		// Get the TextEdit object from the implementation
        		textEdit = fixCodeReviewResult(myNode, docToChange);
        		if(textEdit!=null) {
    
        			tc = new CodeReviewChange(TEXT_CHANGE, workingCu);
        			tc.setEdit(textEdit);
        			if(!isInPreviewMode()){
        				// The undo manager is told before and after the change. The undo change
        				// gets its validation data before it is registered, so undoing can check
        				// the file state.
        				RefactoringCore.getUndoManager().aboutToPerformChange(tc);
        				Change undo = tc.perform(EMPTY_MONITOR);
        				RefactoringCore.getUndoManager().changePerformed(tc, true);
        				undo.initializeValidationData(EMPTY_MONITOR);
        				RefactoringCore.getUndoManager().addUndo(TEXT_CHANGE_UNDO, undo);
        	
        				// Writes the edited buffer to the file, then reconciles the working copy
        				// with it before the editor saves.
        				fBuffer.commit(null, true);
        	
        				workingCu.reconcile(ICompilationUnit.NO_AST, true, true, null, null);
        	
        				((ITextEditor)editorPart).selectAndReveal(cursorPosition, 0);
        				((ITextEditor)editorPart).doSave(null);
        	
        			}else {
        				// preview mode
        				String previewContent = tc.getPreviewContent(EMPTY_MONITOR);
        				
        				// Preview Pair
        				InputStream left = new ByteArrayInputStream(previewContent.getBytes());
        				// The left stream holds the fixed text, encoded with the platform default
        				// charset. The right stream holds the current contents of the result's
        				// resource.
        				String strPath = iPath.toPortableString();
        				
        				// The cast needs the resource to be a file, since an IFile is an IStorage.
        				IResource leftResource = this.getCodeReviewResult().getResource();
        				InputStream right = ((IStorage)leftResource).getContents();
        				
        				this.addStreamPairForPreview(strPath, left, right, iPath.getFileExtension(), strPath, leftResource);
        			}
        	
        		} else {
        			// No edit was produced, so the quickfix is reported as cancelled
        			outcome = Status.CANCEL_STATUS;
        		}
    		}else {
    			// No matching node yields OK with nothing changed, so quickfix() still removes the
    			// result.
    			outcome = Status.OK_STATUS;
    		}
	    }
	    catch (CoreException e) {
	        // An error during cleanup below replaces this status.
	        outcome = new Status(IStatus.ERROR, JavaCodeReviewPlugin.getDefault().getBundle().getSymbolicName(), IStatus.ERROR, null, e);
	    }
	    finally {
	    	if(editor!=null) {
	    		manager.disconnect(editor);
	    	}
	    	// release the buffer and the working copy on every path: preview, no node, no edit or an error
	    	try {
	    		if(fBuffer!=null) {
	    			TextFileBufferManagerUtility.disconnect(bManager, iPath);
	    		}
	    		workingCu.discardWorkingCopy();
	    	} catch (CoreException e) {
	    		outcome = new Status(IStatus.ERROR, JavaCodeReviewPlugin.getDefault().getBundle().getSymbolicName(), IStatus.ERROR, null, e);
	    	}
	    }
	
	    if (outcome==null) {
	    	outcome = Status.OK_STATUS;
	    }
	    
	    return outcome;
	}

	private IStatus validateEdit(IFile file) {
		final List<IStatus> validateEditResults = new ArrayList<IStatus>(1);
		final IFile[] files = new IFile[] {file};
		// syncExec runs on the UI thread, which the active shell and any prompt from validateEdit
		// need. It blocks until done, so get(0) below always finds the status. The list carries
		// the status out of the anonymous Runnable.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				validateEditResults.add(ResourcesPlugin.getWorkspace().validateEdit(files, PlatformUI.getWorkbench().getDisplay().getActiveShell()));
			}
		});
		
		return validateEditResults.get(0);
	}

	private ASTNode getASTNodeFromResult(final ICompilationUnit cu, final CodeReviewResult codeReviewResult) {
		final int nodeType = codeReviewResult.getNodeType();
		final int startPos = codeReviewResult.getStart();
		// For example, start 120 and end 135 give length 15.
		final int length = codeReviewResult.getEnd() - startPos;
		
		final ASTParser parser = ASTParser.newParser(AST.JLS8);
		parser.setSource(cu);
		parser.setResolveBindings(true);
		
        try {
        	// If the source cannot be read, sourceCode keeps the value from the previous call.
        	this.sourceCode = cu.getSource();
		} catch (JavaModelException e) {
			Log.severe(new StringBuilder("Unable to load source for:").append(cu.getElementName()).toString()); //$NON-NLS-1$
		}
		
		final CompilationUnit rcu = (CompilationUnit) parser.createAST(null);
		
		CodeReviewVisitor visitor = new CodeReviewVisitor(nodeType, true);
		
		rcu.getRoot().accept(visitor);
		List<ASTNode> result = visitor.getAstNodeList();
		ASTNode node = null;
		// The first node in list order wins if it matches the range exactly, or encloses it when
		// findEncapsulatingNode() is true. An enclosing node listed before the exact one is
		// therefore returned instead of it.
		for(Iterator<ASTNode> iterator = result.iterator();iterator.hasNext();){
			node = iterator.next();
			if(node.getStartPosition()==startPos && node.getLength()==length){
				return node;
			} else if(this.findEncapsulatingNode() 
				&& (node.getStartPosition() <= startPos && (node.getStartPosition()+node.getLength()) >= (startPos+length))){
				return node;
			}
		}
		return null;
	}
	
	@Override
	public IStatus quickfix(final AbstractAnalysisResult result) {
		final CodeReviewResult specResult = (CodeReviewResult)result;

		IStatus status = doQuickfix(specResult);
		// A failed, cancelled or preview fix leaves the marker and the result in place.
		if(status.isOK() && !this.isInPreviewMode()){
			
			final AbstractAnalysisRule rule = (AbstractAnalysisRule)result.getOwner();
			
			specResult.removeMarker();
			
			// remove the result from the history object
			AnalysisHistory history = AnalysisHistoryFactory.instance().getHistory(result.getHistoryId());
			// Removed results are disposed; hidden ones stay in the history.
			if(!this.hideResultOnly()){
				history.removeResult(rule, result);
				// We have to dispose this result as we are removing 
				// it from the history object;
				result.dispose();
			}else {
				result.setVisible(false);
			}
			AnalysisHistoryFactory.instance().updateHistory(history);
			
		}
		return status;
	}
	
	/**
	 * Returns <code>true</code> if the quickfix should hide the result only.
	 * 
	 * @return <code>true</code> if the quickfix should hide the result only.
	 */
	protected boolean hideResultOnly() {
		// Returns false, so a successful fix removes and disposes the result.
		return false;
	}
	
	/**
	 * Returns a reference to the internal ICompilationUnit object that represents the source code file being modified
	 * 
	 * @return - A reference to an ICompilationUnit object
	 */
	public final ICompilationUnit getWorkingCompilationUnit() {
		return workingCu;
	}
	
	/**
	 * Returns the final computed TextEdit implementation
	 * 
	 * @return - The final TextEdit object that was computed
	 */
	public final TextEdit getTextEdit() {
		return textEdit;
	}

	/**
	 * This abstract method needs to be implemented by all subclasses and must return an instance
	 * of a TextEdit object which is used later to write the modifications to the underlying
	 * source code file.
	 * 
	 * @param node - The ASTNode framework will understand as an instance of the rule violation
	 * @param document - An IDocument object that represents the source code file
	 * 
	 * @return - A TextEdit that is used to as the modification that occurs to the underlying source code file.
	 */
	public abstract TextEdit fixCodeReviewResult(ASTNode node, IDocument document);
	
	/**
	 * Returns a <code>String</code> representation of an {@link ASTNode}.
	 * 
	 * @param node the {@link ASTNode} to return a <code>String</code>
	 *             representation of; can be <code>null</code>
	 * @return the <code>String</code> representation of the {@link ASTNode}
	 */
	public final String getASTNodeAsString(final ASTNode node) {
		
		if(node==null){
			// A null node gives the whole source. Offsets index into the source read by the last
			// getASTNodeFromResult, and before any fix has run sourceCode is null.
			return this.sourceCode;
		}else {
			int start = node.getStartPosition();
			int end = start + node.getLength();
			return this.sourceCode.substring(start, end);
		}
	}

	/**
	 * Returns the fixable result for this {@link JavaCodeReviewQuickFix}.
	 * 
	 * @return the fixable result for this quickfix
	 */
	public ResourceAnalysisResult getCodeReviewResult(){
		return fixableResult;
	}
	
	/**
	 * Returns <code>true</code> if the quickfix should operate on the 
	 * "encapsulating" node (a node that encapsulates the reported node).
	 * By default, this method returns <code>false</code>.
	 * 
	 * @return <code>true</code> if the quickfix should operate on the 
	 * "encapsulating" node
	 */
	protected boolean findEncapsulatingNode() {
		// Returns false, so only a node with exactly the result's range is taken.
		return false;
	}
	
	/** Empty monitor object. Used for destinations where a monitor is not needed. */
	public static final IProgressMonitor EMPTY_MONITOR = new IProgressMonitor(){

		public void beginTask(String name, int totalWork) {
			//Do nothing
		}

		public void done() {
			//Do nothing
		}

		public void internalWorked(double work) {
			//Do nothing
		}

		// Never reports cancellation.
		public boolean isCanceled() {
			return false;
		}

		public void setCanceled(boolean value) {
			//Do nothing
		}

		public void setTaskName(String name) {
			//Do nothing
		}

		public void subTask(String name) {
			//Do nothing
		}

		public void worked(int work) {
			//Do nothing
		}
	};
}
