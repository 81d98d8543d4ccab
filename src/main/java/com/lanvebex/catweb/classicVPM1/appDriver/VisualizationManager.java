package com.lanvebex.catweb.classicVPM1.appDriver;

import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;

/**
 * Keeps the display of the tree in line with the leaves that a command changed.
 */
public class VisualizationManager {
	private static VisualizationManager theManager = new VisualizationManager();

	public static VisualizationManager getInstance() {
		return theManager;
	}

	public void updateVisu(PELeaf theLeaf) {
		BookmarkTreeManager.getInstance().update();
	}
}
