// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.element;

import com.ibm.rsaz.analysis.core.provider.AbstractAnalysisProvider;

import org.osgi.framework.FrameworkUtil;

/**
 * A provider, category or rule: a node of the analysis tree, linked to its owner.
 */
public abstract class AbstractAnalysisElement extends AbstractLightWeightAnalysisElement {

	private final int elementType;
	private final String id;
	private final String label;
	private final AbstractAnalysisElement owner;
	private String helpID;

	protected AbstractAnalysisElement(int elementType, String id, String label, AbstractAnalysisElement owner) {
		this.elementType = elementType;
		this.id = id;
		this.label = label;
		this.owner = owner;
	}

	public int getElementType() {
		return elementType;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public AbstractAnalysisElement getOwner() {
		return owner;
	}

	public AbstractAnalysisProvider getProvider() {
		AbstractAnalysisElement element = this;
		while (element != null && !(element instanceof AbstractAnalysisProvider)) {
			element = element.getOwner();
		}
		return (AbstractAnalysisProvider) element;
	}

	public String getHelpID() {
		return helpID;
	}

	public void setHelpID(String helpID) {
		this.helpID = helpID;
	}

	/**
	 * @return the bundle that defines this element, which holds its art
	 */
	public String getPluginId() {
		return FrameworkUtil.getBundle(getClass()).getSymbolicName();
	}
}
