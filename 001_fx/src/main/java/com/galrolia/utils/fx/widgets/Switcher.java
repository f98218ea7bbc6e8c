/*
 * Draws an on/off toggle as a rounded outline with a sliding disc, and keeps its state in a
 * boolean property that each click flips. Any change to that property, from a click or from
 * setSelected, plays a short animation. The animation slides the disc and fades both shapes
 * between the grey and accent colours. A flag set by the click and cleared when the slide ends
 * makes clicks ignored while the slide runs. A separate listener logs every state change at debug
 * level, with the id and name when they are set.
 */
package com.galrolia.utils.fx.widgets;

import com.galrolia.api.logging.ELogLevel;
import com.galrolia.utils.logger.Logger;

import javafx.animation.FillTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.StrokeTransition;
import javafx.animation.TranslateTransition;
import javafx.beans.binding.When;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.Group;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

public class Switcher extends StackPane
{

	private final static int WIDTH = 50;
	private final static int HEIGHT = 30;
	private final static int DURATION = 100;

	/**
	 * With the 50 by 30 track these give a disc radius of 13, a selected centre at x 35 and an
	 * unselected centre at x 15, so the disc moves 20 between the two positions.
	 */
	final static double CIRCLE_RADIUS = HEIGHT / 2.0 - 2;
	final static double SELECTED = WIDTH - HEIGHT / 2.0;
	final static double UNSELECTED = HEIGHT / 2.0;

	final static Color COLOR_UNSELECTED = Color.web("#93949a");
	final static Color COLOR_SELECTED = Color.web("#00aec7");
	private final static int STROKE_WIDTH = 1;
	Rectangle rect;
	Circle circle;
	String name;
	private SimpleBooleanProperty selectedProperty = new SimpleBooleanProperty();
	private boolean onChange = false;

	public Switcher()
	{
		this(false);
	}

	public Switcher(boolean initValue)
	{
		getStyleClass().add("switcher");
		// Added before the initial value is set, so constructing with true already logs a select
		// message.
		this.selectedProperty().addListener((observable) ->
		{
			String message = "[CheckBox] ";

			if (this.getId() != null)
				message += "Id:'" + this.getId() + "' ";
			if (this.name != null)
				message += "Name:'" + this.name + "' ";

			message += this.isSelected() ? "select" : "unselect";
			Logger.log(ELogLevel.LOG_DEBUG, message);
		});
		rect = new Rectangle(WIDTH, HEIGHT);
		circle = new Circle(CIRCLE_RADIUS);
		rect.setFill(Color.TRANSPARENT);
		rect.setStrokeWidth(STROKE_WIDTH);
		rect.setArcHeight(Math.min(WIDTH, HEIGHT));
		rect.setArcWidth(Math.min(WIDTH, HEIGHT));
		this.selectedProperty.set(initValue);
		// Dims the whole widget to 40 percent opacity while it is disabled.
		opacityProperty().bind(new When(this.disabledProperty()).then(0.4).otherwise(1));
		if (initValue)
		{
			circle.setTranslateX(SELECTED);
			rect.setStroke(COLOR_SELECTED);
			circle.setFill(COLOR_SELECTED);
		}
		else
		{
			circle.setTranslateX(UNSELECTED);
			rect.setStroke(COLOR_UNSELECTED);
			circle.setFill(COLOR_UNSELECTED);
		}
		// Centres the disc vertically in the 30-high track.
		circle.setTranslateY(HEIGHT / 2.0);

		// Added after the initial value is set, so the constructor places the disc directly
		// without animating it.
		this.selectedProperty.addListener((obs, ov, nv) -> {
			boolean nvVal = nv;
			boolean ovVal = ov;
			if (nvVal != ovVal)
				doAnimation(nv);
		});
		getChildren().addAll(new Group(rect, circle));
		setOnMouseClicked(event -> {
			// Clicks that arrive before the running slide finishes are dropped; the translate's
			// finish handler clears the flag.
			if (!this.onChange)
			{
				this.onChange = true;
				selectedProperty.set(!selectedProperty.get());
				event.consume();
			}
		});
	}

	private synchronized void doAnimation(boolean isSelected)
	{
		Color prec;
		Color cur;

		if (isSelected)
		{
			prec = COLOR_UNSELECTED;
			cur = COLOR_SELECTED;
		}
		else
		{
			prec = COLOR_SELECTED;
			cur = COLOR_UNSELECTED;
		}
		TranslateTransition tt = new TranslateTransition(Duration.millis(DURATION), circle);
		FillTransition stCircle = new FillTransition(Duration.millis(DURATION), circle, prec, cur);
		StrokeTransition stRect = new StrokeTransition(Duration.millis(DURATION), rect, prec, cur);
		double dist = WIDTH - HEIGHT;
		// Moves the disc by 20 from wherever it is now: right when selecting and left when
		// unselecting.
		tt.setByX(isSelected ? dist : -dist);

		ParallelTransition pt = new ParallelTransition(circle, tt, stCircle, stRect);
		// Once the slide completes, this snaps the disc to exactly 35 or 15 and allows clicks
		// again.
		tt.setOnFinished(event -> {
			if (isSelected)
			{
				circle.setTranslateX(SELECTED);
				// ONSELECT
			}
			else
			{
				// UNSELECT
				circle.setTranslateX(UNSELECTED);
			}
			this.onChange = false;
		});
		pt.play();
	}

	public boolean isSelected()
	{
		return selectedProperty.get();
	}

	public void setSelected(boolean b)
	{
		this.selectedProperty.set(b);
	}

	public BooleanProperty selectedProperty()
	{
		return this.selectedProperty;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
