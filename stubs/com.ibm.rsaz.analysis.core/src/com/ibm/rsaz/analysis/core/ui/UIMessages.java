// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.ui;

public class UIMessages {

	public static String action_view = "View Result"; //$NON-NLS-1$
	public static String action_view_tooltip = "Open the result in its editor"; //$NON-NLS-1$
	public static String action_quickfix_tooltip = "Apply this quick fix to the result"; //$NON-NLS-1$
	public static String action_quickfix_icon = "icons/quickfix.png"; //$NON-NLS-1$
	public static String action_quickfix_review = "Review: {0}"; //$NON-NLS-1$
	public static String action_export = "Export"; //$NON-NLS-1$
}
