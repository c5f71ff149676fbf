// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core;

public final class AnalysisConstants {

	public static final String LINE_SEPARATOR = System.lineSeparator();
}
