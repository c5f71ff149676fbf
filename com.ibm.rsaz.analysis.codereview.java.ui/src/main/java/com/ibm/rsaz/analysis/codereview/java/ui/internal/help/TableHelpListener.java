package com.ibm.rsaz.analysis.codereview.java.ui.internal.help;

import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * The general HelpListener which is activated when a user presses F1 with a
 * table selected.
 * This listener displays the help for the element of the first selected item.
 * 
 */
public class TableHelpListener implements HelpListener { 
	
	public void helpRequested(HelpEvent e) {	
		Object source = e.getSource();
		
		// Events from any widget other than a Table are ignored.
		if (!(source instanceof Table))
			return;
		
		Table table = (Table) source;
		TableItem[] items = table.getSelection();
		// With no selected row no help is shown; with several, only the first item's data is used.
		if (items != null && items.length > 0) {
			TableItem first = items[0];
			Object data = first.getData();
			HelpUtil.displayHelp(data);
		}
	}
	
}
