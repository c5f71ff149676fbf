package com.ibm.rsaz.analysis.codereview.java.ui.internal.help;

import com.ibm.rsaz.analysis.core.element.AbstractAnalysisElement;
import com.ibm.rsaz.analysis.core.history.AnalysisHistoryElement;
import com.ibm.rsaz.analysis.core.result.AbstractAnalysisResult;

import org.eclipse.ui.PlatformUI;

/**
 * Utility class for help functions
 * 
 */
public class HelpUtil {

	/**
	 * Help function, which displays the Help information for the given object.
	 * 
	 * @param object
	 *            Object, for whose element the Help information should be displayed.
	 * 
	 */
	public static void displayHelp(Object object) {
		// No help is shown when no element resolves or the element has no help id.
		AbstractAnalysisElement element = getHelpElement(object);
		String helpID = null;
		if (element != null)
			helpID = element.getHelpID();
		if (helpID != null)
			PlatformUI.getWorkbench().getHelpSystem().displayHelp(helpID);
	}
	
	/**
	 * Retrieve the element to display help for.
	 * 
	 * @param object object which is used to determine individual element help.
	 * 
	 */
	public static AbstractAnalysisElement getHelpElement(Object object) {
		AbstractAnalysisElement element = null;
		// Resolution order: the element itself, then a history element's analysis element, then a
		// result's owner. Any other object, including null, yields null.
		if (object instanceof AbstractAnalysisElement) {
			element = (AbstractAnalysisElement) object;
		} else if (object instanceof AnalysisHistoryElement) {
			AnalysisHistoryElement historyElement = (AnalysisHistoryElement) object;
			element = historyElement.getHistory().getAnalysisElement(
					historyElement);
		} else if (object instanceof AbstractAnalysisResult) {
			element = ((AbstractAnalysisResult) object).getOwner();
		}
		return element;
	}
	
}
