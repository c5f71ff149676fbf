// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.manager;

public interface IResultListener {

	void handleResultChange(ResultEvent e);
}
