package com.galrolia.utils.fx.undecorator2;

import com.galrolia.utils.fx.undecorator2.UndecoratorRoot.DockSide;

/**
 * Bounds, maximized state and dock side of an undecorated window, as given by
 * {@link UndecoratorRoot#getStatus()} and restored by {@link UndecoratorRoot#setStatus}.
 */
public class UndecoratorStatus {
	private final double x;
	private final double y;
	private final double width;
	private final double height;
	private final boolean maximized;
	private final DockSide dock;

	UndecoratorStatus(double x, double y, double width, double height, boolean maximized, DockSide dock) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.maximized = maximized;
		this.dock = dock;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public boolean isMaximized() {
		return maximized;
	}

	DockSide getDock() {
		return dock;
	}
}
