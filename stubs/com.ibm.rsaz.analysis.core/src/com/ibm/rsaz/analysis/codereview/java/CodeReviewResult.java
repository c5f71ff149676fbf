// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.codereview.java;

import com.ibm.rsaz.analysis.core.result.ResourceAnalysisResult;
import com.ibm.rsaz.analysis.core.rule.AbstractAnalysisRule;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.ASTNode;

/**
 * A code review finding: the source range [start, end) of a node in a Java file.
 * With no resource and no owner it is the placeholder of pending results.
 */
public class CodeReviewResult extends ResourceAnalysisResult {

	private final int start;
	private final int end;
	private final int nodeType;

	public CodeReviewResult(IResource resource, int lineNumber, int start, int end, ASTNode node,
			AbstractAnalysisRule owner, String historyId, boolean visible) {
		super(owner, historyId, resource, lineNumber, visible);
		this.start = start;
		this.end = end;
		this.nodeType = node == null ? 0 : node.getNodeType();
	}

	/**
	 * @return the start of the range: where the result's marker now is, while it has one
	 */
	public int getStart() {
		return marker == null ? start : marker.getAttribute(IMarker.CHAR_START, start);
	}

	public int getEnd() {
		return marker == null ? end : marker.getAttribute(IMarker.CHAR_END, end);
	}

	public int getNodeType() {
		return nodeType;
	}

	public ICompilationUnit getCompilationUnit() {
		return JavaCore.createCompilationUnitFrom((IFile) getResource());
	}

	/**
	 * Shows the finding as a problem marker on its range.
	 */
	public void createMarker() throws CoreException {
		marker = getResource().createMarker(IMarker.PROBLEM);
		marker.setAttributes(
				new String[] { IMarker.MESSAGE, IMarker.LINE_NUMBER, IMarker.CHAR_START, IMarker.CHAR_END, IMarker.SEVERITY },
				new Object[] { ((AbstractAnalysisRule) getOwner()).getLabelWithParameters(), getLineNumber(), start, end,
						IMarker.SEVERITY_WARNING });
	}
}
