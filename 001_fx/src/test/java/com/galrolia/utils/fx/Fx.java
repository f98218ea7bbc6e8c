package com.galrolia.utils.fx;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.robot.Robot;
import javafx.stage.Stage;

/** Starts the JavaFX toolkit once and runs test code on its thread. */
public final class Fx {

	static {
		try {
			Platform.startup(() -> {});
		} catch (IllegalStateException alreadyStarted) {
			// Started by an earlier test class
		}
		Platform.setImplicitExit(false);
	}

	private Fx() {
	}

	public static <T> T call(Callable<T> callable) {
		if (Platform.isFxApplicationThread()) {
			try {
				return callable.call();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		CompletableFuture<T> future = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				future.complete(callable.call());
			} catch (Throwable t) {
				future.completeExceptionally(t);
			}
		});
		try {
			return future.get(30, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e.getCause() != null ? e.getCause() : e);
		}
	}

	public interface FxRunnable {
		void run() throws Exception;
	}

	public static void run(FxRunnable runnable) {
		call(() -> {
			runnable.run();
			return null;
		});
	}

	/** Lets queued FX work and pulses run. */
	public static void waitFor(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		run(() -> {});
	}

	/** Shows the root in a new stage at the screen's top-left corner (call on the FX thread). */
	public static Stage show(Parent root) {
		Stage stage = new Stage();
		stage.setScene(new Scene(root));
		stage.setX(0);
		stage.setY(0);
		stage.show();
		return stage;
	}

	/** Types each character into the node, as the keyboard would (call on the FX thread). */
	public static void type(Node node, String text) {
		for (char c : text.toCharArray()) {
			Event.fireEvent(node, new KeyEvent(KeyEvent.KEY_TYPED, String.valueOf(c), "", KeyCode.UNDEFINED, false, false, false, false));
		}
	}

	/** Presses and releases a key on the node (call on the FX thread). */
	public static void press(Node node, KeyCode code) {
		Event.fireEvent(node, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, false, false, false));
		Event.fireEvent(node, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", code, false, false, false, false));
	}

	/** Drags with the real pointer from the centre of one node to the centre of another. */
	public static void drag(Node from, Node to) {
		drag(call(() -> from.localToScreen(from.getBoundsInLocal().getCenterX(), from.getBoundsInLocal().getCenterY())),
				call(() -> to.localToScreen(to.getBoundsInLocal().getCenterX(), to.getBoundsInLocal().getCenterY())));
	}

	/** Drags with the real pointer between two screen points. */
	public static void drag(Point2D start, Point2D end) {
		Robot robot = call(Robot::new);
		// Arrives with a move, as a hand would, so the target sees the pointer moving over it.
		run(() -> robot.mouseMove(start.add(-3, 0)));
		waitFor(100);
		run(() -> robot.mouseMove(start));
		waitFor(100);
		run(() -> robot.mousePress(MouseButton.PRIMARY));
		waitFor(100);
		for (int i = 1; i <= 10; i++) {
			Point2D at = start.add(end.subtract(start).multiply(i / 10.0));
			run(() -> robot.mouseMove(at));
			waitFor(50);
		}
		run(() -> robot.mouseRelease(MouseButton.PRIMARY));
		waitFor(200);
	}
}
