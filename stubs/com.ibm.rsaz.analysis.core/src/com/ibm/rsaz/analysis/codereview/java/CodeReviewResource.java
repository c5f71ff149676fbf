// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.codereview.java;

import com.ibm.rsaz.analysis.core.logging.Log;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * A Java source file under review, with its syntax tree parsed once.
 */
public class CodeReviewResource {

	private final IResource resource;
	private CompilationUnit compUnit;

	public CodeReviewResource(IResource resource) {
		this.resource = resource;
	}

	public IResource getIResource() {
		return resource;
	}

	public ICompilationUnit getICompilationUnit() {
		return JavaCore.createCompilationUnitFrom((IFile) resource);
	}

	public CompilationUnit getResourceCompUnit() {
		if (compUnit == null) {
			ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
			parser.setSource(getICompilationUnit());
			compUnit = (CompilationUnit) parser.createAST(null);
		}
		return compUnit;
	}

	public String getSourceCode() {
		try {
			return getICompilationUnit().getSource();
		} catch (JavaModelException e) {
			Log.severe(e.getMessage());
			return ""; //$NON-NLS-1$
		}
	}

	public String getASTNodeAsString(ASTNode node) {
		return getSourceCode().substring(node.getStartPosition(), node.getStartPosition() + node.getLength());
	}

	public List<ASTNode> getTypedNodeList(CompilationUnit cu, int nodeType) {
		CodeReviewVisitor visitor = new CodeReviewVisitor(nodeType, true);
		cu.accept(visitor);
		return visitor.getAstNodeList();
	}
}
