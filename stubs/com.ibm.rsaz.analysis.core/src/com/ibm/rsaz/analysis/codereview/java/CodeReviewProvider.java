// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.codereview.java;

import com.ibm.rsaz.analysis.core.provider.AbstractAnalysisProvider;

/**
 * The Java code review provider: the owner of the code review categories and rules.
 */
public class CodeReviewProvider extends AbstractAnalysisProvider {

	public static final String ID = "com.ibm.rsaz.analysis.codereview.java.provider"; //$NON-NLS-1$

	public CodeReviewProvider() {
		super(ID, "Java Code Review"); //$NON-NLS-1$
	}
}
