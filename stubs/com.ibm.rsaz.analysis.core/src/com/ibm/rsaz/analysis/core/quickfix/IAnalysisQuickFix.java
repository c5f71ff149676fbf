// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.quickfix;

import com.ibm.rsaz.analysis.core.result.AbstractAnalysisResult;

import org.eclipse.core.runtime.IStatus;

public interface IAnalysisQuickFix {

	IStatus quickfix(AbstractAnalysisResult result);

	String getLabel();
}
