package com.galrolia.utils.fx.widgets;

import com.galrolia.utils.fx.UtilitiesFX;
import com.galrolia.utils.fx.css.CSSConstants;
import com.galrolia.utils.fx.i18n.I18N;
import com.galrolia.utils.fx.images.ResourcesImages;
import com.galrolia.utils.fx.undecorator2.UndecoratorRoot;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import org.kordamp.ikonli.javafx.FontIcon;
import org.kordamp.ikonli.material.Material;

/**
 * Provides a singleton interface for displaying a list of application error
 * messages in a single dialog. This singleton manages the underlying
 * {@link Stage}, which is created lazily on the first call to
 * {@link #display}.
 * <p>
 * The class is thread-safe in its {@code display} methods, ensuring that all
 * UI updates are marshaled to the JavaFX Application Thread via
 * {@link Platform#runLater(Runnable)}.
 * </p>
 * 
 * @see InscButton
 */
public class DisplayError {

	/**
	 * These are created and used on the FX thread inside runLater; only owner is set from the
	 * caller's thread.
	 */
	private static Stage stage;

	private static VBox messagesRoot;
	private static ScrollPane scrollPane;
	private static Label title;
	private static Window owner;

	private DisplayError() {
	}

	/**
	 * Only takes effect if the stage has not been built yet.
	 */
	public final static void initOwner(Window owner) {
		DisplayError.owner = owner;
	}

	/**
	 * Displays an informative error message in the singleton Display Error Window.
	 * @param message
	 *            An error message (must not be {@code null}).
	 */
	public static void display(String message) {
		display(owner, message);
	}

	/**
	 * Displays an informative error message in the singleton Display Error Window.
	 * @param owner
	 *            The display error Window owner (can be {@code null} if the
	 *            display error window is not owned by any instance).
	 * @param message
	 *            An error message (must not be {@code null}).
	 */
	public static void display(Window owner, String message) {

		// Logged before the hand-off, so it reaches stderr even if the runnable never runs.
		System.err.println(message);

		try {
			// runLater throws if the FX toolkit is not running; the catch keeps that from reaching
			// the caller.
			Platform.runLater(() -> {

				// Only the first show centers; later messages leave the window where it is.
				boolean wasNull = stage == null;

				/*
				 * Create stage if needed
				 */
				if (stage == null) {

					/*
					 * Create stage
					 */
					stage = new Stage();
					stage.initStyle(StageStyle.TRANSPARENT);
					stage.setTitle(I18N.get(54));
					if (ResourcesImages.LOGO != null) {
						stage.getIcons().add(ResourcesImages.LOGO);
					}

					/*
					 * Create stage content
					 */

					VBox root = new VBox();

					title = new Label();
					title.getStyleClass().add(CSSConstants.TITLE);

					InscButton btnOk = new InscButton(I18N.createStringBinding(526));
					btnOk.setName("ErrorWindow");
					btnOk.getStyleClass().add(CSSConstants.BUTTON_PRIMARY);
					btnOk.setOnAction(event -> stage.close());
					
					Button copyBtn = new Button();
					copyBtn.setGraphic(new FontIcon(Material.CONTENT_COPY));
					copyBtn.getStyleClass().addAll(CSSConstants.BUTTON_SECONDARY, "copyMessageBtn");
					copyBtn.setOnAction(e -> copyMessagesToCliboard());

					HBox bottomPane = new HBox(copyBtn, btnOk);
					bottomPane.setAlignment(Pos.BOTTOM_RIGHT);
					bottomPane.getStyleClass().add("displayErrorFooter");

					messagesRoot = new VBox();
					messagesRoot.setSpacing(5);

					scrollPane = new ScrollPane(messagesRoot);
					scrollPane.setFitToWidth(true);
					VBox.setVgrow(scrollPane, Priority.ALWAYS);
					root.getChildren().addAll(title, scrollPane, bottomPane);
					root.setMinWidth(600);
					root.setMinHeight(400);

					// This is the parameter, not the field; only the owner given on the first call
					// is ever applied.
					if (owner != null)
						stage.initOwner(owner);

					UndecoratorRoot undecorator = new UndecoratorRoot(root);
					Scene scene = new Scene(undecorator);
					scene.setFill(Color.TRANSPARENT);
					undecorator.setUtility(true);
					scene.getStylesheets().add(CSSConstants.MAIN_CSS);
					root.getStyleClass().add("errorWindow");
					root.getStyleClass().add("modalRoot");

					// Closing empties the list, so the next message starts a fresh batch.
					stage.showingProperty().addListener((obs, ov, nv) -> {
						if (!nv) {
							// When the popup is hidden, clear all messages
							messagesRoot.getChildren().clear();
							updateTitle();
						}
					});

					stage.setScene(scene);
					stage.toFront();
				}

				/*
				 * Add the message to the stage content
				 */
				Text errMessage = new Text(message);
				// Wraps text to the scroll pane width so long messages don't scroll sideways.
				errMessage.wrappingWidthProperty().bind(scrollPane.widthProperty());
				errMessage.getStyleClass().add("errorMessage");
				messagesRoot.getChildren().add(errMessage);
				updateTitle();

				stage.show();

				if (wasNull)
					stage.centerOnScreen();

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static void copyMessagesToCliboard() {
		StringBuilder message = new StringBuilder();

		for (Node child : messagesRoot.getChildren()) {
			if (child instanceof Text text) {
				message.append(text.getText());
				message.append("\n");
			}
		}

		Clipboard clipboard = Clipboard.getSystemClipboard();
		ClipboardContent content = new ClipboardContent();
		content.putString(message.toString());
		clipboard.setContent(content);

		// The confirmation goes to the owner if there is one, otherwise to this stage; the cast
		// requires the owner to be a Stage.
		Window popupOwner = stage;

		if (stage.getOwner() != null) {
			popupOwner = stage.getOwner();
		}

		UtilitiesFX.displayPopUp((Stage) popupOwner, I18N.get(182));
	}

	private static void updateTitle() {
		// One message uses the singular title; any other count, including 0 after clearing, uses
		// the count-formatted one.
		int size = messagesRoot.getChildren().size();

		if (size == 1) {
			title.setText(I18N.get(54));
		} else {
			title.setText(I18N.get(12, size));
		}
	}

	/**
	 * Displays an informative error message in the singleton Display Error Window.
	 * The exception stack trace will be also printed on the error stream.
	 * @param e
	 *            An exception (must not be {@code null}).
	 */
	public static void display(Throwable e) {
		display(owner, e);
	}

	/**
	 * Displays an informative error message in the singleton Display Error Window.
	 * The exception stack trace will be also printed on the error stream.
	 * @param owner
	 *            The display error Window (can be {@code null} if the display error
	 *            window is not owned by any instance).
	 * @param e
	 *            An exception (must not be {@code null}).
	 */
	public static void display(Window owner, Throwable e) {
		// The stack trace is printed after the message has been queued.
		display(owner, e.getMessage());
		e.printStackTrace();
	}
}
