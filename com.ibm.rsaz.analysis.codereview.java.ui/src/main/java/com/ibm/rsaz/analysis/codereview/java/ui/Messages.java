/*
 * Holds the plug-in's localized UI strings: the static block has NLS fill each public static field
 * from the bundle entry whose key matches the field's name.
 */
package com.ibm.rsaz.analysis.codereview.java.ui;

import org.eclipse.osgi.util.NLS;

// $codepro.audit.disable unnecessaryTerminateStatement
public class Messages extends NLS {
	/**
	 * Evaluated when the class loads, before the static block below reads it, since static
	 * initializers run in declaration order.
	 */
	private static final String BUNDLE_NAME =  
		Activator.getDefault().getBundle().getSymbolicName() + ".messages"; //$NON-NLS-1$

	public static String menu_ignore_title;
	public static String menu_ignore_tooltip;
	public static String category_path;
	public static String category_path_with_separator;
	public static String field_path;
	public static String field_file;
	public static String field_line;
	public static String field_category;
	public static String field_severity;
	public static String field_rule;
	public static String results_pending;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
