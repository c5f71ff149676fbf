// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.codereview.java;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;

/**
 * Collects the nodes of one node type, in source order.
 */
public class CodeReviewVisitor extends ASTVisitor {

	private final int nodeType;
	private final List<ASTNode> astNodeList = new ArrayList<ASTNode>();

	public CodeReviewVisitor(int nodeType, boolean visitDocTags) {
		super(visitDocTags);
		this.nodeType = nodeType;
	}

	public boolean preVisit2(ASTNode node) {
		if (node.getNodeType() == nodeType)
			astNodeList.add(node);
		return true;
	}

	public List<ASTNode> getAstNodeList() {
		return astNodeList;
	}
}
