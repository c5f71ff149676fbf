// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.ui.views;

import com.ibm.rsaz.analysis.core.element.AbstractAnalysisElement;
import com.ibm.rsaz.analysis.core.history.AnalysisHistory;
import com.ibm.rsaz.analysis.core.logging.Log;
import com.ibm.rsaz.analysis.core.provider.AbstractAnalysisProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.part.ViewPart;

/**
 * The results view: a tab for each provider of the history shown, filled by the
 * view contributed for that provider.
 */
public class ResultsFrameView extends ViewPart {

	private static final String RESULT_VIEW_POINT = "com.ibm.rsaz.analysis.core.ui.analysisResultView"; //$NON-NLS-1$

	private TabFolder folder;
	private final List<AbstractAnalysisResultView> views = new ArrayList<AbstractAnalysisResultView>();

	public void createPartControl(Composite parent) {
		folder = new TabFolder(parent, SWT.BOTTOM);
	}

	public void setFocus() {
		folder.setFocus();
	}

	public void showHistory(AnalysisHistory history) {
		disposeViews();
		for (TabItem item : folder.getItems()) {
			item.getControl().dispose();
			item.dispose();
		}
		IConfigurationElement[] contributions = Platform.getExtensionRegistry().getConfigurationElementsFor(RESULT_VIEW_POINT);
		for (AbstractAnalysisElement provider : history.getProviders()) {
			for (IConfigurationElement contribution : contributions) {
				if (!provider.getId().equals(contribution.getAttribute("provider"))) //$NON-NLS-1$
					continue;
				try {
					AbstractAnalysisResultView view = (AbstractAnalysisResultView) contribution.createExecutableExtension("class"); //$NON-NLS-1$
					TabItem item = new TabItem(folder, SWT.NONE);
					item.setText(provider.getLabel());
					ResultTab tab = new ResultTab(folder);
					item.setControl(tab);
					view.createComposite(this, tab, history, (AbstractAnalysisProvider) provider);
					views.add(view);
				} catch (CoreException e) {
					Log.severe(e.getMessage());
				}
			}
		}
		// the folder sizes its new pages only later: fit the shown tab to it then
		folder.getDisplay().asyncExec(() -> {
			if (!folder.isDisposed()) {
				for (TabItem item : folder.getSelection())
					item.getControl().setBounds(folder.getClientArea());
			}
		});
	}

	public void dispose() {
		disposeViews();
		super.dispose();
	}

	private void disposeViews() {
		for (AbstractAnalysisResultView view : views) {
			view.dispose();
		}
		views.clear();
	}
}
