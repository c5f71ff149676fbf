// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.result;

import com.ibm.rsaz.analysis.core.element.AbstractAnalysisElement;
import com.ibm.rsaz.analysis.core.logging.Log;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * A result at a line of a workspace resource, shown to the user by a marker.
 */
public abstract class ResourceAnalysisResult extends AbstractAnalysisResult {

	private final IResource resource;
	private final int lineNumber;
	protected IMarker marker;

	protected ResourceAnalysisResult(AbstractAnalysisElement owner, String historyId, IResource resource, int lineNumber, boolean visible) {
		super(owner, historyId, visible);
		this.resource = resource;
		this.lineNumber = lineNumber;
	}

	public IResource getResource() {
		return resource;
	}

	/**
	 * @return the resource's workspace full path
	 */
	public String getResourceName() {
		return resource.getFullPath().toString();
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public String getIconName() {
		return "icons/result.png"; //$NON-NLS-1$
	}

	public IMarker getMarker() {
		return marker;
	}

	public void removeMarker() {
		try {
			if (marker != null)
				marker.delete();
		} catch (CoreException e) {
			Log.severe(e.getMessage());
		}
	}
}
