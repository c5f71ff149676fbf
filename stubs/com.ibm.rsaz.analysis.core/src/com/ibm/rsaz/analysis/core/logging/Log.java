// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.logging;

import org.eclipse.core.runtime.Platform;

public final class Log {

	public static void severe(String message) {
		Platform.getLog(Log.class).error(message);
	}
}
