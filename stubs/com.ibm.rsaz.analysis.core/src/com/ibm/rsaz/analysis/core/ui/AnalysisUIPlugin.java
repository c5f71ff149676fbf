// Stand-in for the maker's analysis framework (not available), written from what the code review UI plug-in calls.
package com.ibm.rsaz.analysis.core.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class AnalysisUIPlugin extends AbstractUIPlugin {

	private static AnalysisUIPlugin plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static AnalysisUIPlugin getDefault() {
		return plugin;
	}

	/**
	 * @return the image at iconName in bundle pluginId, kept in the registry; null if there is none
	 */
	public static Image getImage(String pluginId, String iconName) {
		String key = pluginId + '/' + iconName;
		ImageRegistry registry = getDefault().getImageRegistry();
		if (registry.getDescriptor(key) == null) {
			ImageDescriptor descriptor = imageDescriptorFromPlugin(pluginId, iconName);
			if (descriptor == null)
				return null;
			registry.put(key, descriptor);
		}
		return registry.get(key);
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(getDefault().getBundle().getSymbolicName(), path);
	}
}
