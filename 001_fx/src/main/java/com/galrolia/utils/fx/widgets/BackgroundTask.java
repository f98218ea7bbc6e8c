package com.galrolia.utils.fx.widgets;

import com.galrolia.utils.fx.UtilitiesFX;
import com.galrolia.utils.fx.css.CSSConstants;
import com.galrolia.utils.fx.images.ResourcesImages;
import com.galrolia.utils.fx.undecorator2.InscStage;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.Background;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.StageStyle;
import javafx.stage.Window;

/**
 * This class contains entry points to execute operations
 * IN a background state. You define a runnable (lambda)
 * and several Runnables for when it finishes and when it
 * fails.
 *
 */
public class BackgroundTask {

	
	/**
	 * The specific stage used for displaying a loading
	 */
	private static InscStage loading = new InscStage();
	/**
	 * Guards the loading stage and cptLoading together, so show, hide and the count change as one
	 * step.
	 */
	private static Object loadingLock = new Object();
	
	/**
	 * This counter represents how many requests for the loading circle 
	 * exists on the specific stage
	 */
	private static volatile int cptLoading = 0;
	
	/**
	 * defining the circular loading for this task
	 */
	private static CircularLoading circularLoading = new CircularLoading(100, 80, 100);
	
	/**
	 * This method initializes the circular loading previously created,
	 * the owner defined by the main stage and 
	 * style of the specific loading Stage
	 */
	public static void init(Window primaryStage){
		
		// Call this once before any loading is shown. initStyle, initOwner and initModality throw
		// once a stage has been shown.
		Pane pane = new Pane(circularLoading);
		
		pane.setBackground(Background.EMPTY);
		
		Scene loadingScene = new Scene(pane, Color.TRANSPARENT);
		loadingScene.getStylesheets().add(CSSConstants.MAIN_CSS);
		loading.setScene(loadingScene);
		
		loading.setTitle("Loading");
		loading.initStyle(StageStyle.TRANSPARENT);
		
		// With a null owner the loading stage stays unowned and modeless.
		if(primaryStage != null) {

			loading.initOwner(primaryStage);
			loading.initModality(Modality.APPLICATION_MODAL);
			
		}
		
		if(ResourcesImages.LOGO != null) {
			
			loading.getIcons().add(ResourcesImages.LOGO);
			
		}
		
	}
	
	/**
	 * Makes an operation (r) in background mode
	 * @param r - the operation to run
	 * @param whenEnded - run when the operation ends or fails
	 * @param description - text displayed by the loading circle
	 */
	public static void doInBackground(Runnable r, Runnable whenEnded, String description) {

		doInBackground(r, whenEnded, description, true);
		
	}
	
	/**
	 * With no failure handler, a failed task's exception is printed.
	 */
	public static <T> void doInBackground(Callable<T> work, Consumer<T> whenEnded, String description) {

		doInBackground(work, whenEnded, null, description, true);
		
	}

	public static <T> void doInBackground(Callable<T> work,
			Consumer<T> whenEnded, Consumer<Throwable> onFailed, String description) {

		doInBackground(work, whenEnded, onFailed, description, true);
		
	}
	
	public static <T> void doInBackground(Callable<T> work,
			Consumer<T> whenEnded, Consumer<Throwable> onFailed,
			String description, boolean showCircularLoading) {

		UtilitiesFX.runSafe(() -> {
			
			circularLoading.setText(description);

			Task<T> task = new Task<T>() {

				@Override
				protected T call() throws Exception {

					return work.call();
					
				}
			};

			// Task handlers run on the JavaFX application thread. The loading is hidden before
			// onFailed gets the exception.
			task.setOnFailed(event -> {
				
				if(showCircularLoading)
					hideLoadingStage();

				final Throwable error = task.getException();

				if(onFailed != null)
					onFailed.accept(error);
				else if(error != null)
					error.printStackTrace();
				
			});
			
			task.setOnSucceeded(event -> {
				if(showCircularLoading)
					hideLoadingStage();
				if (whenEnded != null) whenEnded.accept(task.getValue());
			});

			// Each call starts its own thread. With showCircularLoading, each call adds one to the
			// count and each completion removes one, so the stage closes only when the last
			// running task ends.
			new Thread(task).start();
			
			if(showCircularLoading)
				UtilitiesFX.runSafe(BackgroundTask::displayLoadingStage);
			
		}); 
		
	}
	

	public static void doInBackground(Runnable r, Runnable whenEnded, String description, boolean showCircularLoading) {

		UtilitiesFX.runSafe(() -> {
			
			circularLoading.setText(description);
			Task<Void> task = new Task<Void>() {

				@Override
				protected Void call() throws Exception {
					r.run();

					return null;
				}
			};

			// In the Runnable form, whenEnded runs on success and on failure alike, and the
			// exception is not passed on. The loading is hidden after whenEnded, even if it throws.
			EventHandler<WorkerStateEvent> ended = event -> {
				try {
					if(whenEnded != null)
						whenEnded.run();
				} finally {
					if(showCircularLoading)
						hideLoadingStage();
				}
			};
			task.setOnFailed(ended);
			task.setOnSucceeded(ended);

			new Thread(task).start();
			
			if(showCircularLoading)
				UtilitiesFX.runSafe(BackgroundTask::displayLoadingStage);
			
		});

	}
	
	private static void displayLoadingStage() {
		
		synchronized (loadingLock) {
			
			loading.show();
			circularLoading.startLoading();
			
			cptLoading++;
			
		}
		
	}
	
	private static void hideLoadingStage() {
		
		synchronized (loadingLock) {
			
			cptLoading--;
			
			// Clamping stops unmatched hides from leaving a negative count. Example: with the
			// count at -1, two shows make it 1, and the first hide brings it to 0 and closes the
			// stage while the second task still runs.
			if(cptLoading <= 0) {
				
				cptLoading = 0;
				
				loading.close();
				circularLoading.stopLoading();
				
			}
			
		}
		
	}

	/**
	 * This method changes the text associated with the animation or loading process.
	 * Might be used to inform user the current thread's state.
	 * @param text
	 */
	public static void setLoadingText(String text) {
		
		UtilitiesFX.runSafe(()-> circularLoading.setText(text));
		
	}
	
	/**
	 * This method displays a percentage of the current animation progress
	 * 
	 * @param progress — the value to set for the progress property
	 */
	public static void setLoadingProgress(int progress) {
		
		// CircularLoading turns each unit into 3.6 degrees of arc, so 100 is a full circle.
		UtilitiesFX.runSafe(()-> circularLoading.setProgress(progress));
		
	}
	
	
	/**
	 * This method sets an add on to the text of this animation or loading process.
	 * Might be used to inform user the actions of the loading, displayed in its center.
	 * @param node
	 */
	public static void setLoadingGraphic(Node node) {
		
		UtilitiesFX.runSafe(() -> circularLoading.setGraphic(node));
		
	}
	
	/**
	 * This method restarts the current animation.
	 * Might be used to resume the animation when paused by an external reason.
	 */
	public static void startLoadingAnimation() {
		
		UtilitiesFX.runSafe(() -> {
			
			synchronized (loadingLock) {
			
				// The spin is resumed only while the stage is showing.
				if(loading.isShowing())
					circularLoading.startLoading();
				
			}
		
		});
		
	}
	
}
