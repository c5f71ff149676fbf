// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.codereview.java;

import com.ibm.rsaz.analysis.core.ui.AnalysisUIPlugin;

import org.eclipse.core.runtime.Plugin;

/**
 * The code review for Java plug-in: in the stand-in, one bundle with the framework.
 */
public final class JavaCodeReviewPlugin {

	public static Plugin getDefault() {
		return AnalysisUIPlugin.getDefault();
	}
}
