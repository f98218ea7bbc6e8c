/*
 * Exercises the window widgets on a live JavaFX toolkit: notification pop-ups, InscStage
 * remembering screens in a file, the undecorated frame's maximize, restore, close, resize and
 * dock, the background-task loading window, a custom pop-up, the error and warning message windows
 * and the yes/no/cancel dialog. Tests find windows through Window.getWindows and read what they
 * show by walking their scene graphs with CSS selectors. Node work goes through Fx.call or Fx.run,
 * while waits and real pointer drags stay on the test thread so the FX thread is free to process
 * them. The after-each hook hides every window and deletes the options file, since both outlive a
 * single test.
 */
package com.galrolia.utils.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrolia.utils.fx.css.CSSConstants;
import com.galrolia.utils.fx.undecorator2.InscStage;
import com.galrolia.utils.fx.undecorator2.UndecoratorRoot;
import com.galrolia.utils.fx.undecorator2.UndecoratorStatus;
import com.galrolia.utils.fx.widgets.BackgroundTask;
import com.galrolia.utils.fx.widgets.CustomPopup;
import com.galrolia.utils.fx.widgets.DisplayError;
import com.galrolia.utils.fx.widgets.DisplayWarning;
import com.galrolia.utils.fx.widgets.YesNoCancelWindowCtrl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.geometry.Point2D;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.input.Clipboard;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.PopupWindow;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WindowsTest {

	/** InscStage keeps the screens of its windows in this file of the working directory. */
	private static final File OPTIONS = new File("optionsKeeper");

	/**
	 * The window list is copied first, because hiding a window removes it from the live list being
	 * iterated.
	 */
	@AfterEach
	void cleanUp() {
		Fx.run(() -> new ArrayList<>(Window.getWindows()).forEach(Window::hide));
		OPTIONS.delete();
	}

	/**
	 * Returns the first showing window whose scene holds a node matching the selector, or empty.
	 */
	private static Optional<Window> showingWindow(String selector) {
		return Fx.call(() -> Window.getWindows().stream()
				.filter(w -> w.isShowing() && w.getScene() != null && w.getScene().getRoot().lookup(selector) != null).findFirst());
	}

	/**
	 * Collects the text of every Labeled and Text node under root, root included, skipping null
	 * texts; call it on the FX thread.
	 */
	private static List<String> texts(Node root) {
		return root.lookupAll("*").stream().map(n -> n instanceof Labeled l ? l.getText() : n instanceof Text t ? t.getText() : null)
				.filter(t -> t != null).collect(Collectors.toList());
	}

	/**
	 * Runs the display action, waits for the pop-ups to appear, then reads every showing pop-up
	 * and hides it, so the next call starts with none.
	 */
	private static List<String> popUpTexts(Runnable show) {
		show.run();
		Fx.waitFor(400);
		return Fx.call(() -> {
			List<Window> popups = Window.getWindows().stream().filter(w -> w instanceof PopupWindow && w.isShowing()).collect(Collectors.toList());
			List<String> shown = popups.stream().flatMap(w -> texts(w.getScene().getRoot()).stream()).collect(Collectors.toList());
			popups.forEach(Window::hide);
			return shown;
		});
	}

	@Test
	void notificationPopUps() {
		Stage owner = Fx.call(() -> Fx.show(new VBox(new Label("owner"))));
		assertTrue(popUpTexts(() -> UtilitiesFX.displayPopUp(owner, "plain")).contains("plain"));
		assertTrue(popUpTexts(() -> UtilitiesFX.displayErrorPopUp(owner, "error")).contains("error"));
		assertTrue(popUpTexts(() -> UtilitiesFX.displayWarningPopUp(owner, "warning", 5)).contains("warning"));
		assertTrue(popUpTexts(() -> UtilitiesFX.displayPopUp(owner, new Label("graphic"))).contains("graphic"));
	}

	@Test
	void stageReopensOnTheScreenItWasClosedOn() throws Exception {
		// Deleted first so the stage starts without any remembered screen.
		OPTIONS.delete();
		Fx.run(() -> {
			InscStage first = new InscStage(InscStage.ScreenId.CONFIG_SCREEN);
			first.setScene(new javafx.scene.Scene(new StackPane(), 100, 80));
			first.show();
			first.hide();
			// The file exists once the stage has been shown and hidden.
			assertTrue(OPTIONS.exists());
			first.show();
			first.hide();
		});
		Rectangle2D screen = Screen.getPrimary().getBounds();
		List<String> lines = Files.readAllLines(OPTIONS.toPath());
		// One block per screen id: braces, the id, an x,y,w,h= marker and the primary screen's
		// bounds rather than the window's own; the second show and hide of the same id left one
		// block, not two.
		assertEquals(List.of("{", "CONFIG_SCREEN", "x,y,w,h=", String.valueOf(screen.getMinX()), String.valueOf(screen.getMinY()),
				String.valueOf(screen.getWidth()), String.valueOf(screen.getHeight()), "}"), lines);

		Fx.run(() -> {
			InscStage main = new InscStage(InscStage.ScreenId.MAIN_SCREEN);
			main.setScene(new javafx.scene.Scene(new StackPane(), 100, 80));
			main.show();
			main.hide();
			InscStage again = new InscStage(InscStage.ScreenId.CONFIG_SCREEN);
			// A new stage for the remembered id starts at the stored screen's left edge.
			assertEquals(screen.getMinX(), again.getX());
		});
		// Each block is 8 lines, so 16 means MAIN_SCREEN added its own block and CONFIG_SCREEN
		// still has only one.
		assertEquals(16, Files.readAllLines(OPTIONS.toPath()).size());
	}

	@Test
	void undecoratedFrameMaximizesRestoresAndCloses() {
		Fx.run(() -> {
			Stage stage = new Stage(StageStyle.TRANSPARENT);
			UndecoratorRoot root = new UndecoratorRoot(new Label("content"));
			stage.setScene(new javafx.scene.Scene(root));
			stage.setX(20);
			stage.setY(30);
			stage.setWidth(300);
			stage.setHeight(200);
			stage.show();
			root.applyCss();

			((Button) root.lookup(".maximizeBtn")).fire();
			// Maximized, the stage takes the width of the primary screen's visual bounds, the area
			// left free of task bars and docks.
			Rectangle2D visual = Screen.getPrimary().getVisualBounds();
			assertTrue(root.isMaximized());
			assertEquals(visual.getWidth(), stage.getWidth());
			// The status keeps the bounds from before maximizing, x 20 and width 300, which
			// restoring returns to.
			UndecoratorStatus status = root.getStatus();
			assertTrue(status.isMaximized());
			assertEquals(20, status.getX());
			assertEquals(300, status.getWidth());

			((Button) root.lookup(".minimizeBtn")).fire();
			// The button found as minimizeBtn restores the frame here: the stage is back at x 20
			// and height 200.
			assertFalse(root.isMaximized());
			assertEquals(20, stage.getX());
			assertEquals(200, stage.getHeight());

			Stage other = new Stage(StageStyle.TRANSPARENT);
			UndecoratorRoot otherRoot = new UndecoratorRoot(new Label("other"));
			other.setScene(new javafx.scene.Scene(otherRoot));
			other.show();
			// The saved status maximizes another shown root, and un-maximizing moves that stage to
			// the status's x and width instead of its own.
			otherRoot.setStatus(status);
			assertTrue(otherRoot.isMaximized());
			otherRoot.setMaximized(false);
			assertEquals(20, other.getX());
			assertEquals(300, other.getWidth());

			// A root not yet in a window takes a maximized status without failing.
			List<Throwable> errors = new ArrayList<>();
			// The handler is swapped to catch anything reported as uncaught on this thread during
			// setStatus, then put back before the assertion.
			Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
			Thread.currentThread().setUncaughtExceptionHandler((t, e) -> errors.add(e));
			UndecoratorRoot unplaced = new UndecoratorRoot(new Label("later"));
			unplaced.setStatus(status);
			Thread.currentThread().setUncaughtExceptionHandler(handler);
			assertEquals(List.of(), errors);
			assertTrue(unplaced.isMaximized());

			// Utility mode hides the maximize button; the close button then hides the stage.
			root.setUtility(true);
			assertFalse(root.lookup(".maximizeBtn").isVisible());
			((Button) root.lookup(".closeBtn")).fire();
			assertFalse(stage.isShowing());
		});
	}

	@Test
	void undecoratedFrameResizesAndDocks() {
		Stage stage = Fx.call(() -> {
			Stage s = new Stage(StageStyle.TRANSPARENT);
			s.setScene(new javafx.scene.Scene(new UndecoratorRoot(new Label("content"))));
			s.setX(100);
			s.setY(100);
			s.setWidth(300);
			s.setHeight(200);
			s.show();
			return s;
		});
		// Gives the new stage time to be placed on screen before the robot moves the pointer.
		Fx.waitFor(200);
		// Starts 5 pixels inside the right edge at 100 + 300 and moves 50 to the right, so the
		// width should grow to 350 within one pixel while x stays 100.
		Fx.drag(new Point2D(100 + 300 - 5, 200), new Point2D(100 + 350 - 5, 200));
		assertEquals(350, Fx.call(stage::getWidth), 1);
		assertEquals(100, Fx.call(stage::getX), 1);

		// Dragging from inside the frame to the screen's left edge docks it to the left half of
		// the visual area.
		Fx.drag(new Point2D(250, 200), new Point2D(0, 200));
		Rectangle2D visual = Screen.getPrimary().getVisualBounds();
		assertEquals(visual.getMinX(), Fx.call(stage::getX));
		assertEquals(visual.getWidth() / 2, Fx.call(stage::getWidth));
	}

	@Test
	void backgroundWorkShowsTheLoadingWindow() throws Exception {
		Fx.run(() -> BackgroundTask.init(null));
		CountDownLatch release = new CountDownLatch(1);
		CompletableFuture<Integer> result = new CompletableFuture<>();
		// The latch holds the work open so the stage titled Loading can be seen while it runs;
		// counting down lets 42 reach the result consumer.
		BackgroundTask.doInBackground(() -> {
			release.await();
			return 42;
		}, result::complete, "working");
		Fx.waitFor(200);
		assertTrue(Fx.call(() -> Window.getWindows().stream().anyMatch(w -> w.isShowing() && "Loading".equals(((Stage) w).getTitle()))));
		release.countDown();
		assertEquals(42, result.get(10, TimeUnit.SECONDS));
		Fx.waitFor(100);
		assertFalse(Fx.call(() -> Window.getWindows().stream().anyMatch(w -> w.isShowing() && w instanceof Stage s && "Loading".equals(s.getTitle()))));

		CompletableFuture<Throwable> failure = new CompletableFuture<>();
		// A failing task goes to the error consumer with its exception, and the result consumer is
		// not called.
		BackgroundTask.doInBackground(() -> {
			throw new IllegalStateException("broken");
		}, value -> failure.complete(null), failure::complete, "failing");
		assertEquals("broken", failure.get(10, TimeUnit.SECONDS).getMessage());

		CompletableFuture<Boolean> ended = new CompletableFuture<>();
		// With a runnable callback and the final false, the callback still runs though the work
		// threw.
		BackgroundTask.doInBackground(() -> {
			throw new IllegalStateException("ignored");
		}, () -> ended.complete(true), "runnable", false);
		assertTrue(ended.get(10, TimeUnit.SECONDS));

		CompletableFuture<Boolean> thrown = new CompletableFuture<>();
		// A callback that throws must not leave the Loading stage showing.
		BackgroundTask.doInBackground(() -> {}, () -> {
			thrown.complete(true);
			throw new IllegalStateException("callback");
		}, "throwing");
		assertTrue(thrown.get(10, TimeUnit.SECONDS));
		Fx.waitFor(100);
		assertFalse(Fx.call(() -> Window.getWindows().stream().anyMatch(w -> w.isShowing() && w instanceof Stage s && "Loading".equals(s.getTitle()))));
	}

	@Test
	void customPopupTakesTheOwnersStylesheets() {
		Fx.run(() -> {
			InscStage owner = new InscStage();
			owner.setScene(new javafx.scene.Scene(new StackPane()));
			owner.getScene().getStylesheets().add(CSSConstants.MAIN_CSS);
			CustomPopup popup = new CustomPopup("Pop", owner);
			popup.setContent(new StackPane(new Label("inside")), 200.0, 100.0);
			List<Object> seen = new ArrayList<>();
			// Queued before show(true), yet seen is full when show returns, so show must run a
			// nested event loop; this runnable runs inside it, records that the stage is showing
			// with the owner's stylesheets, and closes the stage so show returns.
			Platform.runLater(() -> {
				seen.add(popup.getStage().isShowing());
				seen.add(popup.getStage().getScene().getStylesheets());
				popup.getStage().close();
			});
			popup.show(true);
			assertEquals(List.of(true, List.of(CSSConstants.MAIN_CSS)), seen);
			assertEquals("Pop", popup.getStage().getTitle());
		});
	}

	/**
	 * Shared check for the two message windows: both messages land in one window in order, are
	 * copied to the clipboard each followed by a newline, and are cleared when OK closes the
	 * window.
	 */
	private static void checkMessagesWindow(Consumer<String> display, String messageClass, String countTitle) {
		display.accept("first");
		display.accept("second");
		Fx.waitFor(300);
		Window window = showingWindow(messageClass).orElseThrow();
		Node root = Fx.call(() -> window.getScene().getRoot());
		assertInstanceOf(UndecoratorRoot.class, root);
		assertEquals(List.of("first", "second"), Fx.call(() -> root.lookupAll(messageClass).stream()
				.map(n -> ((Text) n).getText()).collect(Collectors.toList())));
		// The titles are given in the form I18N uses for a key with no text in the active locale,
		// as I18NTest shows.
		assertTrue(Fx.call(() -> texts(root)).contains(countTitle));
		// The window is big enough for its OK button.
		assertTrue(Fx.call(() -> root.lookup(".button-primary").localToScene(root.lookup(".button-primary").getLayoutBounds()).getMaxY()
				<= window.getScene().getHeight()));
		Fx.run(() -> ((Button) root.lookup(".copyMessageBtn")).fire());
		assertEquals("first\nsecond\n", Fx.call(() -> Clipboard.getSystemClipboard().getString()));
		Fx.run(() -> ((Button) root.lookup(".button-primary")).fire());
		assertFalse(Fx.call(window::isShowing));
		// After closing, the messages are gone from the window's tree, so a later display starts
		// empty.
		assertTrue(Fx.call(() -> root.lookupAll(messageClass).isEmpty()));
	}

	@Test
	void errorMessagesWindow() {
		checkMessagesWindow(DisplayError::display, ".errorMessage", "!12!");
	}

	@Test
	void warningMessagesWindow() {
		checkMessagesWindow(message -> DisplayWarning.display(null, message), ".warningMessage", "!15!");
	}

	@Test
	void yesNoCancelDialog() {
		// Each callback appends its answer, so the order of answers can be checked after both
		// dialogs close.
		List<String> answers = new ArrayList<>();
		boolean[] maximizeDisabled = {false};
		// showAndWait blocks in a nested event loop on the FX thread, so each action is queued
		// with runLater before its dialog opens and then runs against the showing dialog from
		// inside that loop.
		Fx.run(() -> {
			Platform.runLater(() -> {
				Window window = showingWindow(".yesNoCancelWindow").orElseThrow();
				// The dialog is not resizable, so its frame offers no maximize.
				maximizeDisabled[0] = window.getScene().getRoot().lookup(".maximizeBtn").isDisabled();
				assertTrue(texts(window.getScene().getRoot()).contains("Save?"));
				// Keep is the label given for yes, so firing it should call the first callback.
				window.getScene().getRoot().lookupAll(".button").stream().map(Button.class::cast)
						.filter(b -> "Keep".equals(b.getText())).findFirst().orElseThrow().fire();
			});
			YesNoCancelWindowCtrl.showAndWait(null, "Save?", "Keep", "Drop", () -> answers.add("yes"), () -> answers.add("no"), () -> answers.add("cancel"));
			Platform.runLater(() -> {
				Window window = showingWindow(".yesNoCancelWindow").orElseThrow();
				// A close request on the window counts as cancel.
				window.fireEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSE_REQUEST));
			});
			YesNoCancelWindowCtrl.showAndWait(null, "Quit?", () -> answers.add("yes"), () -> answers.add("no"), () -> answers.add("cancel"));
		});
		// The Keep click gave yes and the close request gave cancel.
		assertEquals(List.of("yes", "cancel"), answers);
		assertTrue(maximizeDisabled[0]);
	}
}
