package com.galrolia.utils.fx.widgets;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Arc;
import javafx.scene.shape.ArcType;
import javafx.scene.shape.Circle;
import javafx.util.Duration;

/**
 * This class is a Circular Loading used in a Loading Stage
 * @see BackgroundTask
 *
 */
public class CircularLoading extends Pane {
	
	Arc arc;
	Circle midCircle, backCircle, background;
	
	IntegerProperty progress = new SimpleIntegerProperty();
	Label text = new Label();
	
	/**
	 * Width of the ring between backCircle and the outer background circle.
	 */
	private static double backgroundBorder = 2;

	boolean loading = false;

	/**
	 * This animation is played in Loop when the dot is spinning
	 */
	private Timeline loadingAnimation;
	
	/**
	 * The length of the arc in degree
	 */
	private double length;

	/**
	 * Animation of the arc towards the current progress
	 */
	private Timeline progressAnimation;
	
	/**
	 * Nodes used as custom text
	 */
	private Group graphicContainer = new Group();
	
	/**
	 * Duration of the progress animation, in milliseconds
	 */
	private int animationDuration = 500;
	
	/**
	 * Creates a circular loading animation
	 * @param radius — radius of the outer circle
	 * @param upperBorderCircle - radius of the inner circle
	 * @param length — length of the rotating arc
	 */
	public CircularLoading(double radius, double upperBorderCircle, double length) {
		
		getStyleClass().add("circularLoading");
		
		this.length = length;
		
		// Every circle is centred at radius + border so the outer circle starts at 0 in local
		// coordinates. With radius 100 the centre is (102,102) and background has radius 102.
		double center = radius + CircularLoading.backgroundBorder;
		
		midCircle = new Circle(center, center, upperBorderCircle );
		backCircle = new Circle(center, center, radius);
		background = new Circle(center, center, radius+CircularLoading.backgroundBorder);
		// The arc starts at 90 degrees, the top of the circle.
		arc = new Arc(center, center, radius, radius, 90, length);
		
		// This moves the shared centre to the middle of the pane. In a 300 px wide pane the shift
		// is 150 - 102 = 48.
		DoubleBinding xTranslation = widthProperty().divide(2).subtract(center);
		DoubleBinding yTranslation = heightProperty().divide(2).subtract(center);
		
		midCircle.translateXProperty().bind(xTranslation);
		midCircle.translateYProperty().bind(yTranslation);

		backCircle.translateXProperty().bind(xTranslation);
		backCircle.translateYProperty().bind(yTranslation);

		background.translateXProperty().bind(xTranslation);
		background.translateYProperty().bind(yTranslation);
		

		arc.translateXProperty().bind(xTranslation);
		arc.translateYProperty().bind(yTranslation);
		
		arc.setType(ArcType.ROUND);
		
		background.getStyleClass().add("midCircle");
		midCircle.getStyleClass().add("midCircle");
		backCircle.getStyleClass().add("backCircle");
		
		arc.setLength(length);
		
		// Every 35 ms the start angle drops by 7 degrees, turning clockwise once every 360/7*35 =
		// 1800 ms.
		loadingAnimation = new Timeline(new KeyFrame(Duration.millis(35),
				
				new EventHandler<ActionEvent>() {
					
			     	@Override
			     	public void handle(ActionEvent event) {
			     		
						arc.setStartAngle(arc.getStartAngle()-7);
						
					}
					
				}));
		
		loadingAnimation.setCycleCount(Animation.INDEFINITE);
		
		// Fires only when the value changes, so setting the same progress twice does nothing. Any
		// change stops the spin and puts the start back at the top, so a later startLoading spins
		// again.
		progress.addListener((obs, ov, nv) -> {
			
			loading = false;
			loadingAnimation.stop();
			arc.setStartAngle(90);
			
			if(progressAnimation != null) progressAnimation.stop();
			
			// Zero clears the arc at once, with no animation.
			if(nv.doubleValue() == 0) {
				
				arc.setLength(0);
				
			}
			else {
			
				progressAnimation = new Timeline();
				
				// A negative length draws clockwise. Progress 50 animates to -180 degrees, half
				// the circle.
				progressAnimation.getKeyFrames().addAll(
		    		    new KeyFrame(Duration.ZERO, new KeyValue(arc.lengthProperty(), arc.getLength())),
		    		    new KeyFrame(new Duration(animationDuration),  new KeyValue(arc.lengthProperty(), -nv.doubleValue()*3.6)));
				
				progressAnimation.playFromStart();
			
			}
			
		});

		VBox midNode = new VBox(text, graphicContainer);
		midNode.getStyleClass().add("loadingCenterNode");
		
		midNode.translateXProperty().bind(widthProperty().subtract(midNode.widthProperty()).divide(2));
		midNode.translateYProperty().bind(heightProperty().subtract(midNode.heightProperty()).divide(2));
		
		text.setWrapText(true);
		text.prefWidthProperty().bind(midNode.widthProperty());
		// With an inner radius of 80, the text area is about 106.7 px wide.
		midNode.setPrefWidth(upperBorderCircle * 4 / 3);
		
		text.getStyleClass().add("loadingText");
		
		// Children paint in this order. midCircle covers the arc's inner part so only a ring
		// shows, and the text sits on top.
		getChildren().addAll(background, backCircle, arc, midCircle, midNode);
		
	}
	
	public void startLoading(){
		
		// The flag makes repeated starts no-ops. Starting resets the arc to its spinning length
		// after progress changed it, but not its start angle.
		if(!loading){
			
			if(progressAnimation != null) progressAnimation.stop();
			
			arc.setLength(length);
			
			loading = true;
			loadingAnimation.play();
			
		}
		
	}
	
	/**
	 * Stops the spinning animation
	 */
	public void stopLoading() {
		
		if(loading){
			
			loading = false;
			loadingAnimation.stop();
			
		}
		
	}

	public void setText(String newText) {
		
		text.setText(newText);
		
	}
	
	public void setProgress(int newProgress) {
		
		progress.set(newProgress);
		
	}
	
	public void setGraphic(Node node) {
		
		graphicContainer.getChildren().clear();
		
		if(node != null)
			graphicContainer.getChildren().add(node);

	}
	
	/**
	 * Applies from the next progress change, because the timeline is rebuilt there.
	 */
	public void setAnimationDuration(int animationDuration) {
		
		this.animationDuration = animationDuration;
		
	}
	
}
