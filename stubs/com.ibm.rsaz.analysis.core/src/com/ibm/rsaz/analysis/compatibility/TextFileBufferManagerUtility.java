// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.compatibility;

import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Workspace file buffers by workspace path.
 */
public final class TextFileBufferManagerUtility {

	public static void connect(ITextFileBufferManager manager, IPath path) throws CoreException {
		manager.connect(path, LocationKind.IFILE, null);
	}

	public static ITextFileBuffer getTextFileBuffer(ITextFileBufferManager manager, IPath path) {
		return manager.getTextFileBuffer(path, LocationKind.IFILE);
	}

	public static void disconnect(ITextFileBufferManager manager, IPath path) throws CoreException {
		manager.disconnect(path, LocationKind.IFILE, null);
	}
}
