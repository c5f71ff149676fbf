// Stand-in for the host product's part (not available): the example code review rules and their analysis.
package com.ibm.rsaz.analysis.example;

import com.ibm.rsaz.analysis.codereview.java.CodeReviewProvider;
import com.ibm.rsaz.analysis.codereview.java.CodeReviewResource;
import com.ibm.rsaz.analysis.codereview.java.CodeReviewResult;
import com.ibm.rsaz.analysis.core.element.AbstractAnalysisElement;
import com.ibm.rsaz.analysis.core.history.AnalysisHistory;
import com.ibm.rsaz.analysis.core.history.AnalysisHistoryFactory;
import com.ibm.rsaz.analysis.core.rule.AbstractAnalysisRule;
import com.ibm.rsaz.analysis.core.ui.views.ResultsFrameView;

import java.util.List;
import java.util.function.Predicate;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.SimpleType;

/**
 * Two rules in two categories of the code review provider, and the analysis
 * that runs them over the workspace's Java projects.
 */
public final class ExampleAnalysis {

	private static final String ID = "com.ibm.rsaz.analysis.example."; //$NON-NLS-1$
	private static final String IGNORE_TAG = "$ANALYSIS-IGNORE"; //$NON-NLS-1$

	public static final CodeReviewProvider PROVIDER = new CodeReviewProvider();
	private static final AbstractAnalysisElement JAVA = category("java", "Java", PROVIDER); //$NON-NLS-1$ //$NON-NLS-2$
	private static final AbstractAnalysisElement PERFORMANCE = category("performance", "Performance", JAVA); //$NON-NLS-1$ //$NON-NLS-2$
	private static final AbstractAnalysisElement STYLE = category("style", "Style", JAVA); //$NON-NLS-1$ //$NON-NLS-2$
	public static final Rule STRING_BUFFER = new Rule("stringBuffer", "Use StringBuilder instead of StringBuffer", PERFORMANCE, //$NON-NLS-1$ //$NON-NLS-2$
			"2", ASTNode.SIMPLE_TYPE, node -> "StringBuffer".equals(((SimpleType) node).getName().getFullyQualifiedName())); //$NON-NLS-1$ //$NON-NLS-2$
	public static final Rule SYSTEM_OUT = new Rule("systemOut", "Avoid System.out", STYLE, //$NON-NLS-1$ //$NON-NLS-2$
			"1", ASTNode.QUALIFIED_NAME, node -> "System.out".equals(((QualifiedName) node).getFullyQualifiedName())); //$NON-NLS-1$ //$NON-NLS-2$
	private static final List<AbstractAnalysisElement> ELEMENTS = List.of(PROVIDER, JAVA, PERFORMANCE, STYLE, STRING_BUFFER, SYSTEM_OUT);

	static {
		STRING_BUFFER.addQuickFix(ID + "useStringBuilder", new StringBufferQuickFix()); //$NON-NLS-1$
	}

	/**
	 * A rule that reports each node of its node type that the finding matches.
	 */
	public static class Rule extends AbstractAnalysisRule {

		private final int nodeType;
		private final Predicate<ASTNode> finding;

		Rule(String id, String label, AbstractAnalysisElement category, String severity, int nodeType, Predicate<ASTNode> finding) {
			super(ID + id, label, category);
			setHelpID(ID + id);
			addParameter("SEVERITY", severity); //$NON-NLS-1$
			this.nodeType = nodeType;
			this.finding = finding;
		}
	}

	private static AbstractAnalysisElement category(String id, String label, AbstractAnalysisElement owner) {
		return new AbstractAnalysisElement(2, ID + id, label, owner) {
		};
	}

	/**
	 * Shows a new history in the view and analyzes the workspace in a job.
	 *
	 * @return the job, scheduled
	 */
	public static Job run(ResultsFrameView view) {
		AnalysisHistory history = AnalysisHistoryFactory.instance().createHistory();
		ELEMENTS.forEach(history::addAnalysisElement);
		view.showHistory(history);
		AnalysisHistoryFactory.instance().startAnalysis(history);
		Job job = Job.create("Code review", monitor -> { //$NON-NLS-1$
			try {
				analyze(history);
			} finally {
				AnalysisHistoryFactory.instance().endAnalysis(history);
			}
		});
		job.schedule();
		return job;
	}

	private static void analyze(AnalysisHistory history) throws CoreException {
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			if (!project.isOpen() || !project.hasNature(JavaCore.NATURE_ID))
				continue;
			project.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_INFINITE);
			for (IPackageFragment fragment : JavaCore.create(project).getPackageFragments()) {
				if (fragment.getKind() != IPackageFragmentRoot.K_SOURCE)
					continue;
				for (ICompilationUnit unit : fragment.getCompilationUnits()) {
					analyze(history, new CodeReviewResource(unit.getResource()));
				}
			}
		}
	}

	/**
	 * Reports the findings of each rule, but for those below a line that holds the ignore tag.
	 */
	private static void analyze(AnalysisHistory history, CodeReviewResource resource) throws CoreException {
		CompilationUnit unit = resource.getResourceCompUnit();
		String source = resource.getSourceCode();
		for (AbstractAnalysisElement element : ELEMENTS) {
			if (!(element instanceof Rule))
				continue;
			Rule rule = (Rule) element;
			for (ASTNode node : resource.getTypedNodeList(unit, rule.nodeType)) {
				int start = node.getStartPosition();
				int line = unit.getLineNumber(start);
				if (!rule.finding.test(node) || source.substring(Math.max(unit.getPosition(line - 1, 0), 0),
						unit.getPosition(line, 0)).contains(IGNORE_TAG))
					continue;
				CodeReviewResult result = new CodeReviewResult(resource.getIResource(), line, start,
						start + node.getLength(), node, rule, history.getHistoryId(), true);
				result.createMarker();
				history.addResult(rule, result);
			}
		}
	}
}
