// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.ui.actions;

import com.ibm.rsaz.analysis.core.history.AnalysisHistory;
import com.ibm.rsaz.analysis.core.logging.Log;
import com.ibm.rsaz.analysis.core.provider.AbstractAnalysisProvider;
import com.ibm.rsaz.analysis.core.result.AbstractAnalysisResult;
import com.ibm.rsaz.analysis.core.result.ResourceAnalysisResult;
import com.ibm.rsaz.analysis.core.rule.AbstractAnalysisRule;
import com.ibm.rsaz.analysis.core.ui.UIMessages;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Writes the provider's visible results, a line each (rule, file, line), to a file the user picks.
 */
public class ExportAction extends Action {

	private final Shell shell;
	private final AnalysisHistory history;
	private final AbstractAnalysisProvider provider;

	public ExportAction(Shell shell, AnalysisHistory history, AbstractAnalysisProvider provider) {
		super(UIMessages.action_export);
		this.shell = shell;
		this.history = history;
		this.provider = provider;
	}

	/**
	 * @return whether there is a finished analysis to export: false while the history is busy
	 */
	public boolean isEnabled() {
		return !history.isBusy();
	}

	public void run() {
		String file = new FileDialog(shell, SWT.SAVE).open();
		if (file == null)
			return;
		StringBuilder sb = new StringBuilder();
		for (AbstractAnalysisResult result : history.getResults(provider)) {
			if (result.isVisible() && result instanceof ResourceAnalysisResult) {
				ResourceAnalysisResult r = (ResourceAnalysisResult) result;
				sb.append(((AbstractAnalysisRule) r.getOwner()).getLabelWithParameters()).append('\t')
						.append(r.getResourceName()).append('\t').append(r.getLineNumber()).append(System.lineSeparator());
			}
		}
		try {
			Files.writeString(Paths.get(file), sb);
		} catch (IOException e) {
			Log.severe(e.getMessage());
		}
	}
}
