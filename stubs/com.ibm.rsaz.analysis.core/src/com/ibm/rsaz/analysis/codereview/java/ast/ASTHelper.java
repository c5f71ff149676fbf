// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.codereview.java.ast;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Statement;

public final class ASTHelper {

	public static boolean isStatement(ASTNode node) {
		return node instanceof Statement;
	}
}
