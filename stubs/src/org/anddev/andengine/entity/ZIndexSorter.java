// Stand-in for AndEngine's ZIndexSorter (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ZIndexSorter {
	private static final ZIndexSorter INSTANCE = new ZIndexSorter();

	private ZIndexSorter() {
	}

	public static ZIndexSorter getInstance() {
		return INSTANCE;
	}

	/** Stable sort by z index. */
	public void sort(final List<IEntity> pEntities) {
		Collections.sort(pEntities, new Comparator<IEntity>() {
			@Override
			public int compare(final IEntity a, final IEntity b) {
				return Integer.compare(a.getZIndex(), b.getZIndex());
			}
		});
	}
}
