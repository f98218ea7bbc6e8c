package com.galrolia.utils.fx.pane;

import impl.org.controlsfx.skin.ListSelectionViewSkin;

/**
 * ControlsFX's list-selection skin, for {@link InscListSelectionView}.
 */
public class InscListSelectionViewSkin<T> extends ListSelectionViewSkin<T> {

	public InscListSelectionViewSkin(InscListSelectionView<T> view) {
		super(view);
	}
}
