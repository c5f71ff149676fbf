/*
 * Orders the rows of the results table by a column priority that the user chooses. The priorities
 * array lists column numbers from most to least significant, and directions holds, for each column
 * number, whether that column sorts ascending or descending. compare walks the priorities in order
 * and moves to the next column only on a tie. The setters change which column leads and its
 * direction. resetState must run before any other call, and the constructor does this.
 */
package com.ibm.rsaz.analysis.codereview.java.ui.internal.view;

import com.ibm.rsaz.analysis.codereview.java.ui.Messages;
import com.ibm.rsaz.analysis.core.element.AbstractAnalysisElement;
import com.ibm.rsaz.analysis.core.element.AnalysisParameter;
import com.ibm.rsaz.analysis.core.result.ResourceAnalysisResult;
import com.ibm.rsaz.analysis.core.rule.AbstractAnalysisRule;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Sorter factory for the Default results view
 * 
 */
public class DefaultViewResultTreeSorter extends ViewerComparator {

    	/**
    	 * Column numbers in sort order, where index 0 is the column the user chose last. The
    	 * values are the column constants below.
    	 */
    	private int[] priorities;
	/**
	 * Indexed by column number, not by priority position; each entry is ASCENDING or DESCENDING.
	 */
	private int[] directions;
	
	static final int ASCENDING = 1;
	static final int DEFAULT_DIRECTION = 0;
	static final int DESCENDING = -1;

	static final int SEVERITY = 0;
	static final int CATEGORY  = 1;
	static final int RULE  = 2;
	static final int RESOURCE = 3;
	static final int PATH = 4;
	
	/**
	 * Six entries cover column numbers 0 to 5, LINE included; both default arrays must keep the
	 * same length.
	 */
	static final int [] DEFAULT_PRIORITIES = new int[]{0, 1, 2, 3, 4, 5};
	/**
	 * Severity defaults to descending and every other column to ascending.
	 */
	static final int [] DEFAULT_DIRECTIONS = new int[]{DESCENDING, ASCENDING, ASCENDING, ASCENDING, ASCENDING, ASCENDING};
	
    static final int LINE = 5;
    
	
	public DefaultViewResultTreeSorter(){
		super(null);
		resetState();
	}
	
	/**
	 * Sets the new top priority column
	 * @param priority
	 */
	public void setTopPriority(int priority) {
		if (priority < 0 || priority >= priorities.length) {
			// should not happen
			return;
		}
		int index = -1;
		for (int i = 0; i < priorities.length; i++) {
			if (priorities[i] == priority) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			// should not happen
			resetState();
			return;
		}
		// Shifts the entries in front of the chosen one back by one slot and keeps their relative
		// order. Example: from {0,1,2,3,4,5}, setTopPriority(3) finds index 3 and gives
		// {3,0,1,2,4,5}.
		for (int i = index; i > 0; i--) {
			priorities[i] = priorities[i-1];
		}
		// The promoted column is then reset to its default direction, which drops any earlier
		// reversal.
		priorities[0] = priority;
		// change to default direction
		directions[priority] = DEFAULT_DIRECTIONS[priority];
	}
		
	public int getTopPriority() {
		return priorities[0];
	}
	
	/**
	 * 
	 * @return the sorter priority collection
	 */
	public int[] getPriorities() {
		// Returns the live array, so changes a caller makes to it alter the sort order directly.
		return this.priorities;
	}
	
	/**
	 * 
	 * @param direction
	 */
	public void setTopPriorityDirection(int direction) {
		// Any value other than DEFAULT_DIRECTION, ASCENDING or DESCENDING is ignored and leaves
		// the direction unchanged.
		if (direction == DEFAULT_DIRECTION) {
			// set to default
			directions[priorities[0]] = DEFAULT_DIRECTIONS[priorities[0]]; 
		} else if (direction == ASCENDING || direction == DESCENDING) {
			directions[priorities[0]] = direction;
		}
	}
	
	public int getTopPriorityDirection() {
		return directions[priorities[0]];
	}
	
	public void reverseTopPriority() {
		// Flips between ASCENDING and DESCENDING. Directions never hold 0, since they come only
		// from the defaults or the two explicit values.
		directions[priorities[0]] *= -1;
	}
		
	public void resetState(){
	    // Copies the defaults rather than sharing them, so later edits to priorities and
	    // directions never alter the static arrays.
	    priorities = new int[DEFAULT_PRIORITIES.length];
		System.arraycopy(DEFAULT_PRIORITIES, 0, priorities, 0, priorities.length);
		directions = new int[DEFAULT_DIRECTIONS.length];
		System.arraycopy(DEFAULT_DIRECTIONS, 0, directions, 0, directions.length);
	}
	
	/**
	 * @param result The ResourceAnalysisResult
	 * @return The project relative path of the resource minus the filename, 
	 * each segment preceded by the file separator
	 */
	private String getPath(ResourceAnalysisResult result){
	    IPath projectPath = result.getResource().getProjectRelativePath();
	    String[] segments = projectPath.segments();
	    StringBuffer sb = new StringBuffer();
	    // Stops before the last segment, which is the file name. Example: the project-relative
	    // path src/com/Foo.java gives src and com, each after File.separator. A file at the
	    // project root gives an empty string.
	    for(int iCtr = 0; iCtr < segments.length - 1; iCtr++){
	    	sb.append(File.separator).append(segments[iCtr]);
	    }
	    return sb.toString();
	}
	@SuppressWarnings("nls")
	public int compare(Viewer viewer, Object e1, Object e2) {
		
		// Every element the viewer sorts must be a ResourceAnalysisResult.
		ResourceAnalysisResult r1 = (ResourceAnalysisResult)e1;
		ResourceAnalysisResult r2 = (ResourceAnalysisResult)e2;

		return compareColumnValue(r1, r2, 0);
	}
	
	private int compareColumnValue(ResourceAnalysisResult r1, ResourceAnalysisResult r2, int depth){
	  // Past the last priority every column has tied, so the rows count as equal.
	  if(depth >= priorities.length) return 0;
	  AbstractAnalysisRule rule1 = (AbstractAnalysisRule)r1.getOwner();
	  AbstractAnalysisRule rule2 = (AbstractAnalysisRule)r2.getOwner();
	  
	  int columnNumber = priorities[depth];
      // The direction is looked up by column number and multiplies only a non-zero result, so a
      // tie stays 0 and falls through to the next column.
      int direction = directions[columnNumber];

	  switch(columnNumber){
		case SEVERITY: //Severity
			String s1 = validateAndGetParameterValue(rule1);
			String s2 = validateAndGetParameterValue(rule2);
		    // Severity values are compared as text by String.compareTo, not as numbers.
		    int result = s1.compareTo(s2);
		    if(result == 0) return compareColumnValue(r1, r2, depth+1);
			return result * direction;
		case CATEGORY: //Category
			// Compares the category paths that getCategory builds, using the viewer's comparator
			// rather than String.compareTo.
			result = getComparator().compare(getCategory(rule1), getCategory(rule2));
		    if(result == 0) return compareColumnValue(r1, r2, depth+1);
			return result * direction;
		case RULE: //Rule
			result =  getComparator().compare(rule1.getLabelWithParameters(), rule2.getLabelWithParameters());
		    if(result == 0) return compareColumnValue(r1, r2, depth+1);
		    return result * direction;
		case RESOURCE: //Resource
			result =  getComparator().compare(r1.getResource().getName(), r2.getResource().getName());
		    if(result == 0) return compareColumnValue(r1, r2, depth+1);
		    return result * direction;
		case PATH: //Path
			result =  getComparator().compare(getPath(r1), getPath(r2));
		    if(result == 0) return compareColumnValue(r1, r2, depth+1);
		    return result * direction;
		case LINE: //Line
			int line1 = r1.getLineNumber();
			int line2 = r2.getLineNumber();
			// Line numbers are compared by their difference; only the sign matters once it is
			// multiplied by the direction.
			result = line1 - line2;
		    if(result == 0) return compareColumnValue(r1, r2, depth+1);
		    return result * direction;
		// An unknown column number ends the comparison as a tie.
		default: return 0;
	  }
	}
	
	private String validateAndGetParameterValue(AbstractAnalysisRule rule){
		// A rule with no SEVERITY parameter, or with a null or empty value, sorts as "0".
		AnalysisParameter parameter = rule.getParameter("SEVERITY"); //$NON-NLS-1$
		String parameterValue = null;
		if(parameter == null){
			parameterValue = "0"; //$NON-NLS-1$
		} else {
			parameterValue = parameter.getValue();
			if(parameterValue == null || parameterValue.length() == 0){
				parameterValue = "0"; //$NON-NLS-1$
			}
		}
		return parameterValue;
	}
	
	private String getCategory(AbstractAnalysisRule rule){
		StringBuffer sb = new StringBuffer();
		AbstractAnalysisElement parent = rule.getOwner();
		// element type 2 is a category
		while(parent.getElementType() == 2){
			if(sb.length() == 0){
				sb.append(Messages.bind(Messages.category_path, new Object[]{parent.getLabel()}));
			} else {
				sb.insert(0, Messages.bind(Messages.category_path_with_separator, new Object[]{parent.getLabel()}));
			}
			parent = parent.getOwner();
		}
		return sb.toString();
		
	}
}
