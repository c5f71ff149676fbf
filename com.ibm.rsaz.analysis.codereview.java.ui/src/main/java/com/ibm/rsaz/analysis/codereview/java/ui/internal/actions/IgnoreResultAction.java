package com.ibm.rsaz.analysis.codereview.java.ui.internal.actions;

import com.ibm.rsaz.analysis.codereview.java.CodeReviewProvider;
import com.ibm.rsaz.analysis.codereview.java.CodeReviewResource;
import com.ibm.rsaz.analysis.codereview.java.CodeReviewResult;
import com.ibm.rsaz.analysis.codereview.java.ast.ASTHelper;
import com.ibm.rsaz.analysis.codereview.java.ui.Messages;
import com.ibm.rsaz.analysis.core.element.AbstractAnalysisElement;
import com.ibm.rsaz.analysis.core.element.AbstractLightWeightAnalysisElement;
import com.ibm.rsaz.analysis.core.history.AnalysisHistory;
import com.ibm.rsaz.analysis.core.history.AnalysisHistoryFactory;
import com.ibm.rsaz.analysis.core.result.AbstractAnalysisResult;
import com.ibm.rsaz.analysis.core.rule.AbstractAnalysisRule;
import com.ibm.rsaz.analysis.core.ui.actions.AbstractResultAction;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Action for use in the Code Review analysis UI that adds an ignore
 * comment for the selected result.
 *
 */
public class IgnoreResultAction extends AbstractResultAction {
	
	/**
	 * Label and tooltip come from the message bundle, so the action's text is set once here.
	 */
	public IgnoreResultAction() {
		super();
		
		super.setText(Messages.menu_ignore_title);
		super.setToolTipText(Messages.menu_ignore_tooltip);
	}
	
	/**
	 * Enable the action only for elements of element type 4.
	 */
	public void enableForAnalysisElement(AbstractLightWeightAnalysisElement element) {
		
		// Only element type 4 enables the action; every other type disables it.
		if (element.getElementType() == 4) {
			setEnabled(true);
		} else {
			setEnabled(false);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		// select appropriate source file
		IStructuredSelection selection = (IStructuredSelection) getSelection();
		// Only the first selected element is used; anything that is not a CodeReviewResult leaves
		// the action doing nothing.
		Object obj = selection.getFirstElement();
		if (obj instanceof CodeReviewResult)
		{
			CodeReviewResult element = (CodeReviewResult) obj;
			CodeReviewResource resource = new CodeReviewResource(element.getResource());
			// Line and history id are read before the quick fix runs, and the removal below
			// matches on these values.
			int line = element.getLineNumber();
			String historyId = element.getHistoryId();
			// get AST node that contains the marker
			ASTNode node = findAssociateNode(resource, element);
			if (node != null) {
				// search up the tree until we find a node that is a statement or declaration
				ASTNode parent = node;
				// Climb to the nearest statement or listed declaration kind. If none is found the
				// loop runs off the root, parent becomes null, and no fix is applied.
				while (parent != null && !ASTHelper.isStatement(parent) &&
					parent.getNodeType() != ASTNode.METHOD_DECLARATION &&
					parent.getNodeType() != ASTNode.TYPE_DECLARATION &&
					parent.getNodeType() != ASTNode.ENUM_DECLARATION &&
					parent.getNodeType() != ASTNode.ENUM_CONSTANT_DECLARATION &&
					parent.getNodeType() != ASTNode.ANNOTATION_TYPE_DECLARATION &&
					parent.getNodeType() != ASTNode.ANNOTATION_TYPE_MEMBER_DECLARATION &&
					parent.getNodeType() != ASTNode.FIELD_DECLARATION &&
					parent.getNodeType() != ASTNode.IMPORT_DECLARATION &&
					parent.getNodeType() != ASTNode.PACKAGE_DECLARATION) 
				{
					parent = parent.getParent();
				} 
				
				if (parent != null) {

					// The fix is keyed by the id of the rule that owns the result.
					IgnoreActionQuickFix fix = new IgnoreActionQuickFix(resource, element.getOwner().getId());
					
					// apply quick fix
					fix.quickfix(element);
					
					// remove result/marker NOTE: if line has more than 1 result on it, all of them are removed
					removeLineResults(line, historyId, resource);
				}
			}
		}
	}

	 /**
	 * This removes all the matching AbstractAnalysisResults for a given line on a given resource  
	 *
	 * @param line
	 * @param historyId
	 * @param resource
	 * 
	 */
	private void removeLineResults(int line, String historyId, CodeReviewResource resource) {
		// Nothing is removed when there is no resource or no underlying IResource.
		if (resource == null || resource.getIResource() == null) {
			return;
		}

		AnalysisHistory history = AnalysisHistoryFactory.instance().getHistory(historyId);
		List<AbstractAnalysisElement> providers = history.getProviders();
		for (AbstractAnalysisElement prov : providers) {
			if (prov instanceof CodeReviewProvider) {
				List<AbstractAnalysisResult> eList = history.getResults(prov);
				for (AbstractAnalysisResult result : eList) {
					// Every result of a CodeReviewProvider is assumed to be a CodeReviewResult;
					// any other type throws ClassCastException.
					CodeReviewResult codeReviewResult = (CodeReviewResult) result;
					if (resource.getIResource().equals(codeReviewResult.getResource())) {
						// Matching is on resource and line only, so results of every rule on that
						// line go. The marker is removed before the result leaves the history.
						if (codeReviewResult.getLineNumber() == line) {
							codeReviewResult.removeMarker();
							history.removeResult((AbstractAnalysisRule) codeReviewResult.getOwner(), codeReviewResult);
						}
					}
				}
			}
		}
	}

	/**
	 * Finds the node whose start offset and length equal the result's. For example start 120 and
	 * end 135 give length 15. The first match wins; null if none.
	 */
	public ASTNode findAssociateNode(CodeReviewResource resource, CodeReviewResult element) {
		int start = element.getStart();
		int length = element.getEnd() - start;
		int nodeType = element.getNodeType();
		
		List<ASTNode> nodes = resource.getTypedNodeList(resource.getResourceCompUnit(), nodeType);
		for (ASTNode node : nodes) {
			if (node.getStartPosition() == start && node.getLength() == length) {
				return node;
			}
		}
		
		return null;
	}
}
