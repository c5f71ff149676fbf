/*
 * Shows one analysis provider's results as a sortable six-column table inside a result tab, with a
 * toolbar, a context menu and custom actions loaded from an extension point. createComposite
 * drives setup in a fixed order: it registers the view as history and result listener, builds the
 * viewer, then the actions, then the toolbar and menu contributions, and finally marks the view
 * ready. History events that arrive before ready are queued and replayed in ready(), and both
 * paths hold the object's monitor. Table refreshes are posted to the display thread, and dispose
 * unregisters the listeners and empties the menu and toolbar managers.
 */
package com.ibm.rsaz.analysis.codereview.java.ui.internal.view;

import com.ibm.rsaz.analysis.codereview.java.ui.Messages;
import com.ibm.rsaz.analysis.codereview.java.ui.internal.help.TableHelpListener;
import com.ibm.rsaz.analysis.codereview.java.ui.internal.view.provider.DefaultViewTableContentProvider;
import com.ibm.rsaz.analysis.codereview.java.ui.internal.view.provider.DefaultViewTableLabelProvider;
import com.ibm.rsaz.analysis.core.history.AnalysisHistory;
import com.ibm.rsaz.analysis.core.history.AnalysisHistoryFactory;
import com.ibm.rsaz.analysis.core.history.AnalysisHistoryListener;
import com.ibm.rsaz.analysis.core.logging.Log;
import com.ibm.rsaz.analysis.core.manager.AnalysisProviderManager;
import com.ibm.rsaz.analysis.core.manager.IResultListener;
import com.ibm.rsaz.analysis.core.manager.ResultEvent;
import com.ibm.rsaz.analysis.core.provider.AbstractAnalysisProvider;
import com.ibm.rsaz.analysis.core.quickfix.AbstractAnalysisQuickFix;
import com.ibm.rsaz.analysis.core.quickfix.IAnalysisQuickFix;
import com.ibm.rsaz.analysis.core.result.AbstractAnalysisResult;
import com.ibm.rsaz.analysis.core.result.ResourceAnalysisResult;
import com.ibm.rsaz.analysis.core.rule.AbstractAnalysisRule;
import com.ibm.rsaz.analysis.core.ui.AnalysisUIPlugin;
import com.ibm.rsaz.analysis.core.ui.UIMessages;
import com.ibm.rsaz.analysis.core.ui.actions.AbstractResultAction;
import com.ibm.rsaz.analysis.core.ui.actions.ExportAction;
import com.ibm.rsaz.analysis.core.ui.internal.actions.QuickFixReviewAction;
import com.ibm.rsaz.analysis.core.ui.views.AbstractAnalysisResultView;
import com.ibm.rsaz.analysis.core.ui.views.ResultTab;
import com.ibm.rsaz.analysis.core.ui.views.ResultTableViewer;
import com.ibm.rsaz.analysis.core.ui.views.ResultsFrameView;
import com.ibm.rsaz.analysis.core.ui.views.SelectionChangeListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Listens to the analysis history, which enables or disables actions and refreshes the table, and
 * to result changes, which update the rows of affected results.
 */
public class CodeReviewResultView extends AbstractAnalysisResultView implements
		AnalysisHistoryListener, IResultListener {

	/**
	 * Attribute of an analysisResultAction extension element that restricts the action to one
	 * provider id; when the attribute is absent, the action is loaded for every provider.
	 */
	private static final String PLUGIN_PROP_PROVIDER = "provider";

	private static final String MSG_INVALID_CUSTOM_ACTION = "Invalid custom action"; //$NON-NLS-1$

	private static final String ACTION_CLASS = "actionClass"; //$NON-NLS-1$
	/**
	 * Actions contributed from the team plugin's namespace are skipped unless the bundle with the
	 * second id is installed.
	 */
	private static final String RSAR_TEAM_PLUGIN_ID = "com.ibm.rsar.team.ui"; //$NON-NLS-1$
	private static final String CREATE_WI_PLUGIN_ID = "com.ibm.team.foundation.client"; //$NON-NLS-1$

	/**
	 * Stays false until createComposite finishes; historyEvent calls made before then are queued.
	 * queuedEvents is null whenever nothing is waiting and is created lazily.
	 */
	private boolean ready = false;
	private List<Integer> queuedEvents;
	private ResultTab parent;
	private AnalysisHistory history;
	private AbstractAnalysisProvider provider;
	private ResultTableViewer viewer;
	private MenuManager menuMgr;
	private Action actionViewResult;
	private Action actionExport;
	/**
	 * Rebuilt each time the context menu opens; null before the first menu and whenever the
	 * selection is empty or has no owner.
	 */
	private List<QuickFixAction> quickFixActions;
	private List<QuickFixReviewAction> quickFixReviewActions;
	private List<AbstractResultAction> customActions;
	private DefaultViewResultTreeSorter sorter;
	private TableColumn column1;
	private TableColumn column2;
	private TableColumn column3;
	private TableColumn column4;
	private TableColumn column5;
	private TableColumn column6;
	private ToolBarManager toolbarManager;

	/**
	 * Listen for selection changes on the results view and update the
	 * enablement of the custom actions and the view action.
	 */
	private SelectionChangeListener selListener = null;

	/**
	 * Clicking the column that already has top priority reverses its direction; clicking any other
	 * column makes it the top priority. For example, if column 0 leads, a click on the rule column
	 * (index 2) sorts by rule, and a second click on it reverses that order.
	 */
	private SelectionListener headerListener = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			int column = viewer.getTable().indexOf((TableColumn) e.widget);
			if (column == sorter.getTopPriority())
				sorter.reverseTopPriority();
			else
				sorter.setTopPriority(column);
			viewer.refresh();
		}
	};

	/**
	 * makeActions must run after createViewer because loadCustomActions adds selection listeners
	 * to the viewer, and before contributeToActionBars and hookContextMenu, which read
	 * actionViewResult, actionExport and customActions. Events that arrive during this setup are
	 * held in the queue until ready().
	 */
	public void createComposite(ResultsFrameView parentView,
			final ResultTab _parent, final AnalysisHistory _history,
			final AbstractAnalysisProvider _provider) {
		this.parent = _parent;
		this.history = _history;
		this.provider = _provider;

		AnalysisHistoryFactory.instance().addHistoryListener(this);
		AnalysisProviderManager.getInstance().addResultListener(this);

		createViewer();

		toolbarManager = new ToolBarManager(SWT.FLAT | SWT.WRAP);
		toolbarManager.createControl(_parent.getToolbarContent());
		// Hook the menu through the MenuManager
		menuMgr = new MenuManager(null);
		// With remove-all-when-shown, the menu is emptied before each display, so the menu
		// listener refills it every time and replaces whatever contributeToActionBars added.
		menuMgr.setRemoveAllWhenShown(true);

		makeActions(_parent.getShell());
		contributeToActionBars();
		hookContextMenu();
		toolbarManager.update(true);

		// Custom actions stay disabled while the history is busy; historyEvent enables them later.
		if (!history.isBusy())
			enableActions(true);

		ready();
	}

	/**
	 * Sets ready before replaying so the replayed events reach the handling branches instead of
	 * being queued again. Because this method, queueEvent and historyEvent all hold the same
	 * monitor, no event can be queued after the replay and then be lost; events replay in arrival
	 * order.
	 */
	private synchronized void ready() {
		ready = true;
		if (queuedEvents != null) {
			for (Integer i : queuedEvents) {
				historyEvent(history, i);
			}
		}
		queuedEvents = null;
	}

	private void createViewer() {
		viewer = new ResultTableViewer(parent.getContent(), SWT.BORDER | 
				SWT.FULL_SELECTION | SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);

		viewer.addHelpListener(new TableHelpListener());

		// The content provider is limited to this single provider's id, so the table holds only
		// this provider's results.
		Set<String> ids = new HashSet<String>(1);
		ids.add(provider.getId());

		// provide the input to the ContentProvider
		viewer.setContentProvider(new DefaultViewTableContentProvider(history,
				ids));
		viewer.setLabelProvider(new DefaultViewTableLabelProvider());
		viewer.addDoubleClickListener(new TableResultsViewSelection());
		viewer.setInput(AnalysisHistoryFactory.instance());

		final Table table = viewer.getTable();
		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		viewer.addSelectionChangedListener(new TableSelectionChanged(TableSelectionChanged.VIEW_REFERENCE_STYLE));
		// When a row is selected, each custom action re-applies its own isEnabled value. The cast
		// assumes every row is a ResourceAnalysisResult.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (customActions.size() > 0) {
					IStructuredSelection selection = (IStructuredSelection) event
							.getSelection();
					ResourceAnalysisResult node = (ResourceAnalysisResult) selection
							.getFirstElement();
					if (node != null) {
						for (AbstractResultAction action : customActions) {
							action.setEnabled(action.isEnabled());
						}
					}
				}
			}
		});

		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// The first column has no header text. Each header click passes that column's index within
		// the table to the sorter through headerListener.
		column1 = new TableColumn(table, SWT.NONE);
		column1.addSelectionListener(headerListener);

		column2 = new TableColumn(table, SWT.NONE);
		column2.setText(Messages.field_category);
		column2.addSelectionListener(headerListener);
		column3 = new TableColumn(table, SWT.NONE);
		column3.setText(Messages.field_rule);
		column3.addSelectionListener(headerListener);
		column4 = new TableColumn(table, SWT.NONE);
		column4.setText(Messages.field_file);
		column4.addSelectionListener(headerListener);
		column5 = new TableColumn(table, SWT.NONE);
		column5.setText(Messages.field_path);
		column5.addSelectionListener(headerListener);
		column6 = new TableColumn(table, SWT.NONE);
		column6.setText(Messages.field_line);
		column6.addSelectionListener(headerListener);

		// Each entry gives a weight, a minimum width in pixels and resizability, in the same order
		// as the columns. The weights add up to 100, so the rule column, for example, gets a
		// quarter of the width but never less than 290 pixels.
		TableLayout tlayout = new TableLayout();
		tlayout.addColumnData(new ColumnWeightData(5, 33, true));
		tlayout.addColumnData(new ColumnWeightData(10, 80, true));
		tlayout.addColumnData(new ColumnWeightData(25, 290, true));
		tlayout.addColumnData(new ColumnWeightData(25, 170, true));
		tlayout.addColumnData(new ColumnWeightData(25, 100, true));
		tlayout.addColumnData(new ColumnWeightData(10, 75, true));
		table.setLayout(tlayout);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		// headerListener changes this same sorter and then refreshes the viewer.
		sorter = new DefaultViewResultTreeSorter();
		viewer.setComparator(sorter);
	}

	private void makeActions(Shell shell) {
		// Opens the first selected result in its owning rule's viewer. It starts disabled;
		// selListener updates it on selection, and the menu listener enables it whenever the
		// context menu opens.
		actionViewResult = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) viewer
						.getSelection();
				ResourceAnalysisResult result = (ResourceAnalysisResult) selection
						.getFirstElement();
				((AbstractAnalysisRule) result.getOwner()).getViewer()
						.showView(result);
			}
		};
		actionViewResult.setText(UIMessages.action_view);
		actionViewResult.setToolTipText(UIMessages.action_view_tooltip);
		actionViewResult.setEnabled(false);

		actionExport = new ExportAction(shell, history, provider);
		// Export starts disabled during a busy analysis; historyEvent changes its state later.
		if (history.isBusy())
			actionExport.setEnabled(false);

		loadCustomActions();
	}

	/**
	 * Only called from historyEvent while the monitor is held, so the lazy creation of the list
	 * cannot race with ready().
	 */
	private synchronized void queueEvent(int eventId) {
		if (queuedEvents == null) {
			queuedEvents = new ArrayList<Integer>(2);
		}
		queuedEvents.add(Integer.valueOf(eventId));
	}

	private void enableActions(boolean enabled) {
		for (AbstractResultAction action : customActions)
			action.enableForAnalysisHistory(enabled);
	}

	/**
	 * Before ready, every event id is queued. Afterwards, id 1 re-applies the export state,
	 * enables the custom actions and refreshes; id 0 refreshes and disables export and the custom
	 * actions. Any other id is ignored.
	 */
	public synchronized void historyEvent(AnalysisHistory _history, int eventId) {
		if (!ready)
			queueEvent(eventId);
		else if (eventId == 1) {
			// Re-applies the export action's own current state rather than forcing it on.
			actionExport.setEnabled(actionExport.isEnabled());
			enableActions(true);
			refreshViewer();
		} else if (eventId == 0) {
			refreshViewer();
			actionExport.setEnabled(false);
			enableActions(false);
		}
	}

	private void refreshViewer() {
		// The refresh is posted to the display thread so callers need not be on the UI thread. The
		// disposed check covers the view closing before the runnable executes.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (!viewer.getTable().isDisposed()) {
					viewer.refresh(true);
				}
			}
		});
	}

	/**
	 * For every configuration element of the extension point, an action is created from
	 * actionClass when the element has no provider attribute or names this provider. Each created
	 * action gets the history and provider, starts disabled and listens to the viewer selection. A
	 * CoreException from one element is logged, and loading continues with the rest.
	 */
	private void loadCustomActions() {
		customActions = new ArrayList<AbstractResultAction>(2);
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = registry
				.getExtensionPoint("com.ibm.rsaz.analysis.core.ui.analysisResultAction"); //$NON-NLS-1$
		IExtension[] extensions = extensionPoint.getExtensions();
		for (int iCtr = 0; iCtr < extensions.length; iCtr++) {
			IConfigurationElement[] elements = extensions[iCtr]
					.getConfigurationElements();
			for (int jCtr = 0; jCtr < elements.length; jCtr++) {
				try {
					String providerId = elements[jCtr]
							.getAttribute(PLUGIN_PROP_PROVIDER);
					String namespaceId = elements[jCtr].getNamespaceIdentifier();
					if (namespaceId.equals(RSAR_TEAM_PLUGIN_ID) && Platform.getBundle(CREATE_WI_PLUGIN_ID) == null)
						continue;
					if (providerId == null
							|| provider.getId().equals(providerId)) {
						AbstractResultAction action = (AbstractResultAction) elements[jCtr]
								.createExecutableExtension(ACTION_CLASS);
						action.setHistory(history);
						action.setProvider(provider);
						action.setEnabled(false);
						viewer.addSelectionChangedListener(action);
						
						String toolbarStr = elements[jCtr].getAttribute("isToolbarItem"); //$NON-NLS-1$
						// Only the exact string "true" sets the flag; a missing attribute or any
						// other value leaves the action's default.
						if (toolbarStr != null && toolbarStr.equals("true"))
						{
						  action.setToolbarItem(true);
						}
						
						String menuStr = elements[jCtr].getAttribute("isMenuItem"); //$NON-NLS-1$
						if (menuStr != null && menuStr.equals("true"))
						{
						  action.setMenuItem(true);
						}						
																	
						customActions.add(action);
					}
				} catch (CoreException e) {
					Log.severe(MSG_INVALID_CUSTOM_ACTION);
				}
			}
		}

		// The view action joins the custom actions so one SelectionChangeListener updates all of
		// them. The field keeps the listener so dispose can remove it.
		Set<Action> allActions = new HashSet<Action>(customActions);
		allActions.add(actionViewResult);
		selListener = new SelectionChangeListener(allActions);
		viewer.addSelectionChangedListener(selListener);
	}

	private void hookContextMenu() {
		// Each time the menu opens, the quick-fix lists are rebuilt from the owning rule of the
		// first selected result. One action is created per quick-fix id. A review action is added
		// only for an AbstractAnalysisQuickFix that supports preview.
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				quickFixActions = null;
				quickFixReviewActions = null;
				actionViewResult.setEnabled(true);
				IStructuredSelection selection = (IStructuredSelection) viewer
						.getSelection();
				AbstractAnalysisResult element = (AbstractAnalysisResult) selection
						.getFirstElement();
				// nothing to offer for an empty selection or a pending placeholder row
				if (element == null || element.getOwner() == null)
					return;
				AbstractAnalysisRule rule = (AbstractAnalysisRule) element
						.getOwner();

				quickFixActions = new ArrayList<QuickFixAction>(10);
				quickFixReviewActions = new ArrayList<QuickFixReviewAction>(10);
				Iterator<String> it = rule.getQuickFixIterator();
				// Create actions for the quickfixes
				while (it.hasNext()) {
					String id = it.next();
					// Get quickfix to add to the menu and create action from it
					IAnalysisQuickFix quickfix = rule.getQuickFix(id);
					QuickFixAction quickFixAction = new QuickFixAction(element,
							quickfix) {
						// Applies the quick fix to the result captured at menu time and refreshes
						// the table only when the returned status is OK.
						public void run() {
							IStatus status = getQuickfix().quickfix(getElement());
							if (status.isOK())
								viewer.refresh(true);
						}
					};
					quickFixAction.setText(quickfix.getLabel());
					quickFixAction
							.setToolTipText(UIMessages.action_quickfix_tooltip);
					quickFixAction.setImageDescriptor(AnalysisUIPlugin
							.getImageDescriptor(UIMessages.action_quickfix_icon));
					quickFixActions.add(quickFixAction);

					// Create actions for the quickfix review, if supported
					if ((quickfix instanceof AbstractAnalysisQuickFix)
							&& ((AbstractAnalysisQuickFix) quickfix)
									.supportsQuickFixPreview()) {
						QuickFixReviewAction quickFixReviewAction = new QuickFixReviewAction(
								element, quickfix);
						quickFixReviewAction.setImageDescriptor(AnalysisUIPlugin
								.getImageDescriptor(UIMessages.action_quickfix_icon));
						quickFixReviewActions.add(quickFixReviewAction);
					}

				}

				boolean addedSeparator = false;
				manager.add(actionViewResult);
				// Past the early return this list is never null, so a separator follows the view
				// action even when the rule has no quick fixes.
				if (quickFixActions != null) {
					manager.add(new Separator("additions")); //$NON-NLS-1$
					addedSeparator = true;
					for (QuickFixAction qf : quickFixActions) {
						manager.add(qf);
					}
				}

				if (quickFixReviewActions != null
						&& !quickFixReviewActions.isEmpty()) {
					manager.add(new Separator("additions")); //$NON-NLS-1$
					addedSeparator = true;
					for (QuickFixReviewAction qfAction : quickFixReviewActions) {
						manager.add(qfAction);
					}
				}

				// Custom actions get their own separator only when none was added above, and only
				// those flagged as menu items are listed.
				if (customActions.size() > 0) {
					if (!addedSeparator)
						manager.add(new Separator("additions")); //$NON-NLS-1$
					for (AbstractResultAction action : customActions) {
						if (action.isMenuItem()) 
						  manager.add(action);
					}
				}
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		menuMgr.createContextMenu(viewer.getTable());
	}

	/**
	 * This runs before any menu has opened, so quickFixActions is still null and only the view
	 * action goes into menuMgr. The toolbar gets export plus each custom action flagged as a
	 * toolbar item that also has an image.
	 */
	private void contributeToActionBars() {
		menuMgr.add(actionViewResult);
		if (quickFixActions != null) {
			menuMgr.add(new Separator());
			for (QuickFixAction qf : quickFixActions) {
				menuMgr.add(qf);
			}
		}
		toolbarManager.add(actionExport);
		if (customActions.size() > 0) {
			toolbarManager.add(new Separator());
			for (AbstractResultAction action : customActions) {
				if ((action.isToolbarItem()) && (action.getImageDescriptor() != null))
					  toolbarManager.add(action);
			}
		}
	}

	/**
	 * The null checks allow dispose to run even if createComposite did not finish.
	 */
	public void dispose() {
		AnalysisHistoryFactory.instance().removeHistoryListener(this);
		AnalysisProviderManager.getInstance().removeResultListener(this);
		if (viewer != null && selListener != null)
			viewer.removeSelectionChangedListener(selListener);
		if (menuMgr != null)
			menuMgr.removeAll();
		if (toolbarManager != null)
			toolbarManager.removeAll();
	}

	/**
	 * Action which allows the quickfix to be applied for a single element in
	 * the result tree.
	 */
	public class QuickFixAction extends Action {
		/**
		 * The quick fix and the result it applies to, both fixed when the menu builds the action.
		 */
		IAnalysisQuickFix quickfix;
		AbstractAnalysisResult element;

		public QuickFixAction(AbstractAnalysisResult element,
				IAnalysisQuickFix quickfix) {
			this.element = element;
			this.quickfix = quickfix;
		}

		public IAnalysisQuickFix getQuickfix() {
			return quickfix;
		}

		public AbstractAnalysisResult getElement() {
			return element;
		}
	}

	/**
	 * Only type-0 events with a non-empty affected set are handled. Each affected result's row is
	 * updated directly, and then a full refresh is scheduled on the display thread.
	 */
	public void handleResultChange(ResultEvent e) {
		if (e.getType() == 0) {
			Set<AbstractAnalysisResult> interestedResults = e
					.getAffectedResults();
			if (interestedResults != null && interestedResults.size() > 0) {
				// update the table items of the affected results
				for (AbstractAnalysisResult result : interestedResults) {
					viewer.updateAssociatedItem(result);
				}
				refreshViewer();
			}
		}
	}
}
