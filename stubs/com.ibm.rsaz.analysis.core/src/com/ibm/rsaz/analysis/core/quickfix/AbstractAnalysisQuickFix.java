// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.quickfix;

import com.ibm.rsaz.analysis.core.logging.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;

/**
 * A quick fix that can also run in preview mode, where it hands the fixed and
 * the original text over as a pair of streams instead of changing the resource.
 */
public abstract class AbstractAnalysisQuickFix implements IAnalysisQuickFix {

	private String label;
	private boolean previewMode;
	private final List<String[]> previewPairs = new ArrayList<String[]>();

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean supportsQuickFixPreview() {
		return false;
	}

	public boolean isInPreviewMode() {
		return previewMode;
	}

	public void setPreviewMode(boolean previewMode) {
		this.previewMode = previewMode;
	}

	/**
	 * Keeps a preview pair: its name, the left (fixed) text and the right (original) text.
	 */
	public void addStreamPairForPreview(String name, InputStream left, InputStream right, String type, String path, IResource resource) {
		try (InputStream l = left; InputStream r = right) {
			previewPairs.add(new String[] { name, new String(l.readAllBytes()), new String(r.readAllBytes()) });
		} catch (IOException e) {
			Log.severe(e.getMessage());
		}
	}

	public List<String[]> getPreviewPairs() {
		return previewPairs;
	}
}
