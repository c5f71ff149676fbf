// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.rule;

import com.ibm.rsaz.analysis.core.element.AbstractAnalysisElement;
import com.ibm.rsaz.analysis.core.element.AnalysisParameter;
import com.ibm.rsaz.analysis.core.logging.Log;
import com.ibm.rsaz.analysis.core.quickfix.IAnalysisQuickFix;
import com.ibm.rsaz.analysis.core.result.ResourceAnalysisResult;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public abstract class AbstractAnalysisRule extends AbstractAnalysisElement {

	/** Opens the result's marker in its editor, which selects the marker's range. */
	private static final IAnalysisViewer MARKER_VIEWER = result -> {
		try {
			IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
					((ResourceAnalysisResult) result).getMarker());
		} catch (PartInitException e) {
			Log.severe(e.getMessage());
		}
	};

	private final Map<String, AnalysisParameter> parameters = new LinkedHashMap<String, AnalysisParameter>();
	private final Map<String, IAnalysisQuickFix> quickFixes = new LinkedHashMap<String, IAnalysisQuickFix>();

	protected AbstractAnalysisRule(String id, String label, AbstractAnalysisElement owner) {
		super(3, id, label, owner);
	}

	public void addParameter(String name, String value) {
		parameters.put(name, new AnalysisParameter(value));
	}

	public AnalysisParameter getParameter(String name) {
		return parameters.get(name);
	}

	/**
	 * @return the label with each {NAME} replaced by the value of parameter NAME
	 */
	public String getLabelWithParameters() {
		String label = getLabel();
		for (Map.Entry<String, AnalysisParameter> entry : parameters.entrySet()) {
			label = label.replace('{' + entry.getKey() + '}', entry.getValue().getValue());
		}
		return label;
	}

	public void addQuickFix(String id, IAnalysisQuickFix quickfix) {
		quickFixes.put(id, quickfix);
	}

	public Iterator<String> getQuickFixIterator() {
		return quickFixes.keySet().iterator();
	}

	public IAnalysisQuickFix getQuickFix(String id) {
		return quickFixes.get(id);
	}

	public IAnalysisViewer getViewer() {
		return MARKER_VIEWER;
	}
}
