/*
 * Gives the icon and the text for each column of a result row. Column numbers 1 to 5 match the
 * sorter's CATEGORY, RULE, RESOURCE, PATH and LINE constants. A row whose owner is null is treated
 * as pending: it has no icon, shows the pending message in the rule column and shows empty text in
 * the category, resource and path columns. Category and path strings are built the same way as in
 * the sorter, so the shown text and the sort order agree.
 */
package com.ibm.rsaz.analysis.codereview.java.ui.internal.view.provider;

import com.ibm.rsaz.analysis.codereview.java.ui.Messages;
import com.ibm.rsaz.analysis.core.element.AbstractAnalysisElement;
import com.ibm.rsaz.analysis.core.result.ResourceAnalysisResult;
import com.ibm.rsaz.analysis.core.rule.AbstractAnalysisRule;
import com.ibm.rsaz.analysis.core.ui.AnalysisUIPlugin;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * The label provider for the default results view
 * 
 */
public class DefaultViewTableLabelProvider implements ITableLabelProvider {
  
    public DefaultViewTableLabelProvider(){
      
    }

    public Image getColumnImage(Object element, int columnIndex) {
        switch(columnIndex){
          
            case 0: //Icon column
                ResourceAnalysisResult node = (ResourceAnalysisResult)element;
                //Test to see if this is a "pending" value
                if(node.getOwner() == null) return null;
                // The icon comes from the plugin of the owning element and uses the result's icon
                // name.
                return AnalysisUIPlugin.getImage(node.getOwner().getPluginId(), node.getIconName());
            default:
                return null;
        }
    }
    public String getColumnText(Object element, int columnIndex) {
      
        ResourceAnalysisResult node = (ResourceAnalysisResult)element;
        AbstractAnalysisElement owner = node.getOwner();
        // False marks the pending placeholder row; its owner is then null and must not be cast or
        // used.
        boolean actualResult = (node.getOwner() != null);
        
        switch(columnIndex){
          
            case 0: return null; //icon column, return null for this
            case 1: return (actualResult ? getCategory((AbstractAnalysisRule)owner) : ""); //$NON-NLS-1$
            case 2: return actualResult ? ((AbstractAnalysisRule)owner).getLabelWithParameters() : Messages.results_pending; //Rule name
            case 3: return actualResult ? node.getResource().getName() : "";    //Resource //$NON-NLS-1$
            case 4: return actualResult ? getPath(node) : "";   //Path //$NON-NLS-1$
            // The line column is filled even for the pending row and shows whatever line number
            // that row carries.
            case 5: return Integer.toString(node.getLineNumber());   //Line

            default:
                return null;
        }
    }
    /**
     * Listeners are not kept, so no label change is ever announced.
     */
    public void addListener(ILabelProviderListener listener) {
       //Do nothing

    }
    
    public void dispose() {}

    /**
     * Not needed
     */
    public boolean isLabelProperty(Object element, String property) {
        // Returning false means that a property change alone never makes the viewer relabel an
        // element.
        return false;
    }

    /**
     * Do nothing
     */
    public void removeListener(ILabelProviderListener listener) {
        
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
        // Skips the last segment, which is the file name; a file at the project root gives an
        // empty path.
        for(int iCtr = 0; iCtr < segments.length - 1; iCtr++){
            sb.append(File.separator).append(segments[iCtr]);
        }
        return sb.toString();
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
