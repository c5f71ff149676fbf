// Stand-in for the host product's part (not available): the example code review rules and their analysis.
package com.ibm.rsaz.analysis.example;

import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

/**
 * Replaces the reported StringBuffer type with StringBuilder.
 */
public class StringBufferQuickFix extends JavaCodeReviewQuickFix {

	public StringBufferQuickFix() {
		setLabel("Replace with StringBuilder"); //$NON-NLS-1$
	}

	public boolean supportsQuickFixPreview() {
		return true;
	}

	public TextEdit fixCodeReviewResult(ASTNode node, IDocument document) {
		AST ast = node.getAST();
		ASTRewrite rewrite = ASTRewrite.create(ast);
		rewrite.replace(node, ast.newSimpleType(ast.newSimpleName("StringBuilder")), null); //$NON-NLS-1$
		return rewrite.rewriteAST(document, null);
	}
}
