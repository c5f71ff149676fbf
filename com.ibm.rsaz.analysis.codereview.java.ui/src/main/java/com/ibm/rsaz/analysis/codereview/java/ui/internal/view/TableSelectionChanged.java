package com.ibm.rsaz.analysis.codereview.java.ui.internal.view;

import com.ibm.rsaz.analysis.codereview.java.ui.internal.help.HelpUtil;
import com.ibm.rsaz.analysis.core.logging.Log;

import java.text.Collator;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;

/**
 * Listen for a selection change on the table and link it to the help view if it is open or the tray if it is open
 *
 */
public class TableSelectionChanged implements ISelectionChangedListener {
	
	private static final String HELP_VIEW = "org.eclipse.help.ui.HelpView" ; //$NON-NLS-1$
	private static final String MSG_INVALID_HELP_STYLE = "Invalid help style"; //$NON-NLS-1$

    public static final int VIEW_REFERENCE_STYLE = 0;
    public static final int DIALOG_STYLE = 1;
    /**
     * 
     * Create this class with a help style of VIEW_REFERENCE_STYLE or DIALOG_STYLE
     * 
     * @param helpStyle
     */
    public TableSelectionChanged(int helpStyle){
        // An unknown style is only logged and still stored, so selectionChanged never matches a
        // style and never shows help.
        if(helpStyle != VIEW_REFERENCE_STYLE && helpStyle != DIALOG_STYLE){
            Log.severe(MSG_INVALID_HELP_STYLE);
        }
        this.helpStyle = helpStyle;
    }
    
    /**
     * This initializer runs before the constructor body, so the constructor argument always wins.
     */
    private int helpStyle = VIEW_REFERENCE_STYLE;

	public void selectionChanged(SelectionChangedEvent event) {
		
		ISelection s = event.getSelection();
		if (s.isEmpty())
			return;
		if (!(s instanceof IStructuredSelection))
			return;
		IStructuredSelection ss = (IStructuredSelection) s;
		Object firstSelected = ss.getFirstElement();
		
		// Help only follows the selection when the chosen help surface is already open; this never
		// opens one.
		if((helpStyle == VIEW_REFERENCE_STYLE && isContextHelpViewDisplayed()) 
		        || (helpStyle == DIALOG_STYLE) && isContextHelpDialogDisplayed()){
			HelpUtil.displayHelp(firstSelected);
		}
	}

	
	/**
	 * 
	 * @return true if the context help dialog is displayed
	 */
	@SuppressWarnings("nls")
    private boolean isContextHelpDialogDisplayed() {
	    // Needs an active workbench window. A child shell whose data is a TrayDialog with a tray
	    // counts as the open help tray.
	    Shell[] shells = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getShells();
	    for(int i=0; i<shells.length; i++){
	        Object data = shells[i].getData();
	        if(data instanceof TrayDialog && (((TrayDialog)data).getTray() != null)){
	            return true;
	        }
	    }
	    
	    return false;
    }

    /**
	 * 
	 * @return true if the context help is displayed
	 */
    private boolean isContextHelpViewDisplayed() {
	    // Needs an active window and page.
	    IViewReference[] vrs = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().
		getViewReferences();
	    for(int i=0; i<vrs.length; i++){
	    	if(Collator.getInstance().equals(HELP_VIEW, vrs[i].getId())){
	    		//match
	    		if(vrs[i].getView(false) != null){
	    		    return true;
	    		}
	    	}
	    }
	    return false;
	}
}
