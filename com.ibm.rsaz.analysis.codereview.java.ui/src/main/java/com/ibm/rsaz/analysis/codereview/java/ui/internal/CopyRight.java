package com.ibm.rsaz.analysis.codereview.java.ui.internal;

//$codepro.audit.disable
/**
 * Class which simply contains a Java constant String with
 * IBM copyright information.
 */
public class CopyRight {
	
	/**
	 * A compile-time constant, so referencing classes inline its text when compiled.
	 */
	public static final transient String IBMCopyRight = "" //$NON-NLS-1$
			+ "\ufffd Copyright IBM Corp. 2006, 2018. All rights reserved.";
}
