/*
 * Fixture for the UI tests. Before each test it builds a new Java project with two sources that
 * both example rules flag, opens the Analysis Results view and runs the analysis. After each test
 * it closes editors without saving and deletes the project. The helpers pump the display's event
 * queue and search the workbench shell's control tree for widgets; they use Display.getCurrent(),
 * so they must run on the UI thread.
 */
package com.ibm.rsaz.analysis.codereview.java.ui.tests;

import com.ibm.rsaz.analysis.codereview.java.CodeReviewResult;
import com.ibm.rsaz.analysis.codereview.java.ui.Messages;
import com.ibm.rsaz.analysis.core.rule.AbstractAnalysisRule;
import com.ibm.rsaz.analysis.core.ui.UIMessages;
import com.ibm.rsaz.analysis.example.AnalysisResultsView;
import com.ibm.rsaz.analysis.example.ExampleAnalysis;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;

/**
 * The program's start for each test: a Java project with findings of both
 * example rules, the Analysis Results view, and its analysis run.
 */
public abstract class ResultsFixture {

	static final String A = "package p;\n\npublic class A {\n\tvoid m() {\n\t\tStringBuffer sb = new StringBuffer();\n\t\tSystem.out.println(sb);\n\t}\n}\n";
	static final String B = "package q;\n\nclass B {\n\tStringBuffer f;\n}\n";

	/**
	 * Gives each test's project a name not used before in the run: demo1, demo2 and so on.
	 */
	private static int projects;
	IProject project;
	IFile a;
	AnalysisResultsView view;
	Table table;

	@Before
	public void setUp() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo" + ++projects);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		JavaCore.create(project).setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()),
				JavaRuntime.getDefaultJREContainerEntry() }, null);
		a = createFile("p/A.java", A);
		createFile("q/B.java", B);
		view = (AnalysisResultsView) page().showView(AnalysisResultsView.ID);
		analyze();
	}

	@After
	public void tearDown() throws Exception {
		page().closeAllEditors(false);
		project.delete(true, null);
	}

	IFile createFile(String path, String text) throws Exception {
		// Only the first path segment is made a folder, so a path holds exactly one folder, as in
		// p/A.java; IFile.create throws if the file exists.
		IFolder folder = project.getFolder("src").getFolder(path.substring(0, path.indexOf('/')));
		if (!folder.exists())
			folder.create(true, true, null);
		IFile file = project.getFile("src/" + path);
		file.create(new ByteArrayInputStream(text.getBytes()), true, null);
		return file;
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Runs the view's analysis as its Run Analysis action does, and waits for the table. */
	void analyze() {
		await(ExampleAnalysis.run(view));
	}

	void await(Job job) {
		// Spins without sleeping until the job is done, then dispatches 100 ms more before the
		// table is looked up again, so the field holds the table after the latest run.
		while (job.getState() != Job.NONE)
			Display.getCurrent().readAndDispatch();
		spin(100);
		table = find(page().getWorkbenchWindow().getShell(), Table.class,
				t -> t.getColumnCount() == 6 && Messages.field_category.equals(t.getColumn(1).getText()) && !t.isDisposed());
	}

	static void spin(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Busy-waits until the time is up, draining all queued events on each pass.
		while (System.currentTimeMillis() < end) {
			while (Display.getCurrent().readAndDispatch()) {
			}
		}
	}

	/** Each row: Category|Rule|File|Path|Line. */
	List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (TableItem item : table.getItems())
			rows.add(item.getText(1) + "|" + item.getText(2) + "|" + item.getText(3) + "|" + item.getText(4) + "|" + item.getText(5));
		return rows;
	}

	void select(int row) {
		// SWT's setSelection sends no selection event, so the listeners are notified by hand.
		table.setSelection(row);
		table.notifyListeners(SWT.Selection, new Event());
	}

	/** Selects the row, opens its context menu as a right-click does and chooses the item. */
	List<String> menu(int row, String choice) {
		select(row);
		Menu menu = table.getMenu();
		// SWT.Show lets the menu's listeners fill it before its items are read; a null choice
		// matches no item.
		menu.notifyListeners(SWT.Show, new Event());
		List<String> texts = new ArrayList<String>();
		for (MenuItem item : menu.getItems()) {
			texts.add(item.getText());
			if (item.getText().equals(choice))
				item.notifyListeners(SWT.Selection, new Event());
		}
		menu.notifyListeners(SWT.Hide, new Event());
		spin(100);
		return texts;
	}

	/** The tool bar of the results tab, which begins with Export. */
	static ToolBar toolBar() {
		return find(page().getWorkbenchWindow().getShell(), ToolBar.class,
				t -> t.getItemCount() > 0 && UIMessages.action_export.equals(t.getItem(0).getText()));
	}

	static String text(IFile file) throws Exception {
		try (InputStream in = file.getContents()) {
			return new String(in.readAllBytes());
		}
	}

	static CodeReviewResult result(AbstractAnalysisRule rule, String path, int line, boolean visible) {
		// Builds a result for a workspace path that need not exist, with an empty range at 0, no
		// node and no history id.
		return new CodeReviewResult(ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(path)), line, 0, 0, null, rule,
				null, visible);
	}

	@SuppressWarnings("unchecked")
	static <T extends Control> T find(Composite parent, Class<T> type, Predicate<T> test) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && test.test((T) child))
				return (T) child;
			if (child instanceof Composite) {
				T found = find((Composite) child, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
