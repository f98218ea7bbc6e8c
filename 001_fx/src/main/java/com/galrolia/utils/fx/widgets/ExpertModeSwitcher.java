/*
 * Draws a pill-shaped on/off toggle: a rounded rectangle outline, a circle that slides between its
 * two ends, and a label whose text and padding follow a boolean property. A click flips the
 * property. A listener on that property animates the circle's position and the colour shared by
 * the circle and the outline. The onChange flag ignores further clicks until the slide animation
 * ends.
 */
package com.galrolia.utils.fx.widgets;

import com.galrolia.utils.fx.i18n.I18N;

import javafx.animation.FillTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.StrokeTransition;
import javafx.animation.TranslateTransition;
import javafx.beans.binding.When;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

public class ExpertModeSwitcher extends Pane {
	
	private static final int WIDTH = 34*4;
	private static final int HEIGHT = 38;
	private static final int DURATION = 200;
	/**
	 * Radius 15 (19 - 4), which leaves a 4-pixel gap between the circle and the 38-pixel-high
	 * outline.
	 */
	static final double CIRCLE_RADIUS = HEIGHT/2.0-4;
	/**
	 * Circle centre X when the value is true: 118 + 15 = 133, just inside the 136-wide outline.
	 */
	static final double NIGHT_MODE = 118.0;
	/**
	 * Circle centre X when the value is false (19, so the circle spans 4 to 34); it is also reused
	 * as the vertical centre.
	 */
	static final double DAY_MODE = HEIGHT/2.0;
	
	static final Color COLOR_DAY = Color.web("#a8aab0");
	static final Color COLOR_NIGHT = Color.web("#00aec7");
	
	/**
	 * Padding while the value is true: the larger right inset keeps the text away from the circle,
	 * which then sits at the right end.
	 */
	static final Insets insetsNight = new Insets(10.0, 43.0, 11.0, 16.0);
	/**
	 * Padding while the value is false: the 43-pixel left inset pushes the text past the circle,
	 * which ends at x = 34.
	 */
	static final Insets insetsDay = new Insets(10.0, 19.0, 11.0, 43.0);
	
	
	Rectangle rect;
	Circle circle;
	
	Label lab = new Label();
	
	protected SimpleBooleanProperty valueProperty = new SimpleBooleanProperty();
	
	/**
	 * True from a click until the slide finishes; clicks in between are ignored.
	 */
	protected boolean onChange = false;
	
	public ExpertModeSwitcher() {
		this(false);
	}
	
	public ExpertModeSwitcher(boolean isExpertMode) {
		
		setId("expertModeBtn");
		getStyleClass().add("nightModeSwitcher");
		lab.getStyleClass().add("nightModeSwitcher-lab");
		
		setMaxHeight(HEIGHT);
		setMaxWidth(WIDTH);
		
		rect = new Rectangle(WIDTH, HEIGHT);
		circle = new Circle(CIRCLE_RADIUS);
		
		rect.setFill(Color.TRANSPARENT);
		rect.setStrokeWidth(2);
		
		// An arc equal to the full height (38) turns the short ends into semicircles.
		rect.setArcHeight(Math.min(HEIGHT, WIDTH));
        rect.setArcWidth(Math.min(HEIGHT, WIDTH));
        
        // Both bindings follow valueProperty, so later changes need no extra code; the value alone
        // picks which of the two I18N strings is shown.
        lab.paddingProperty().bind(new When(valueProperty).then(insetsNight).otherwise(insetsDay));
        
        lab.textProperty().bind(new When(valueProperty)
        		.then(I18N.createStringBinding(286))
        		.otherwise(I18N.createStringBinding(868)));
        		
        // Set before the change listener is added, so the initial state is placed directly below
        // without animation.
        valueProperty.set(isExpertMode);
        setCursor(Cursor.HAND);
        
        if (isExpertMode) {
        	circle.setTranslateX(NIGHT_MODE);
        	rect.setStroke(COLOR_NIGHT);
        	circle.setFill(COLOR_NIGHT);
        }
        else {
        	circle.setTranslateX(DAY_MODE);
        	rect.setStroke(COLOR_DAY);
        	circle.setFill(COLOR_DAY);
        }
        circle.setTranslateY(DAY_MODE);
        
        getChildren().addAll(rect, circle, lab);
        
        setOnMouseClicked(event -> {
        	if (!onChange) {
        		onChange = true;
        		valueProperty.set(!valueProperty.get());
        	}
        	
        	event.consume();
        });
        
        // Drags are consumed here so they do not reach parent nodes.
        setOnMouseDragged(event -> {
        	event.consume();
        });
        
        valueProperty.addListener((obs, ov, nv) -> {
        	// The start colour comes from the old value, so the fill and stroke fade from the
        	// previous state's colour.
        	Color prec = ov ? COLOR_NIGHT : COLOR_DAY;
        	Color cur = getCurColor();
        	
        	TranslateTransition tt = new TranslateTransition(Duration.millis(DURATION), circle); 
        	FillTransition stCircle = new FillTransition(Duration.millis(DURATION), circle, prec, cur);
        	StrokeTransition stRect = new StrokeTransition(Duration.millis(DURATION), rect, prec, cur);
        	
        	double dist = NIGHT_MODE - DAY_MODE;
        	
        	// Moves by plus or minus 99 (118 - 19) from the current position, so the circle lands
        	// on the other end only if it was resting at one end.
        	tt.setByX(valueProperty.get()? dist : -dist);
        	
        	ParallelTransition pt = new ParallelTransition(circle, tt, stCircle, stRect);
        	
        	// Only the translate transition clears the flag; all three transitions share DURATION,
        	// so they end together.
        	tt.setOnFinished(event -> {
        		onChange = false;
        	});
        	
        	pt.play();
        });

	}
	
	private Color getCurColor() {
		return valueProperty.get() ? COLOR_NIGHT:COLOR_DAY;
	}
	
	public boolean getValue() {
		return valueProperty.get();
	}
	
	public BooleanProperty valueProperty() {
		return valueProperty;
	}
	
	public void onChange(ChangeListener<? super Boolean> listener) {
		valueProperty.addListener(listener);
	}
	
}
