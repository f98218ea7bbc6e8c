/*
 * Lays out one JavaFX scene of the libraries' widgets in a vertical stack and routes their events
 * to a single status label, which each listener and dialog callback overwrites. main hands control
 * to JavaFX, which calls start to build and show the window.
 */
package com.galrolia.example;

import com.galrolia.utils.fx.TableViewDragRows;
import com.galrolia.utils.fx.css.CSSConstants;
import com.galrolia.utils.fx.widgets.CompactColorWidget;
import com.galrolia.utils.fx.widgets.DisplayError;
import com.galrolia.utils.fx.widgets.FieldAndTextField;
import com.galrolia.utils.fx.widgets.HBoxSpacing;
import com.galrolia.utils.fx.widgets.SpinnerDouble;
import com.galrolia.utils.fx.widgets.Switcher;
import com.galrolia.utils.fx.widgets.TableColumnSelection;
import com.galrolia.utils.fx.widgets.VBoxSpacing;
import com.galrolia.utils.fx.widgets.YesNoCancelWindowCtrl;

import javafx.application.Application;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * A window built from the libraries' controls: drag the table rows, tick them, type a number in
 * decimal or "0x" hexadecimal, and open the error and yes/no/cancel dialogs.
 */
public class ExampleApp extends Application {

	@Override
	public void start(Stage stage) {
		TableViewDragRows<String> table = new TableViewDragRows<>();
		TableColumnSelection<String> selection = new TableColumnSelection<>();
		// The selection column is added before addCol, so the tick boxes come first.
		table.getColumns().add(selection);
		table.addCol("Sample", SimpleStringProperty::new, 200);
		table.getItems().addAll("Alpha", "Beta", "Gamma", "Delta");
		// Lets the table take the extra height when the window grows.
		VBox.setVgrow(table, Priority.ALWAYS);

		Label status = new Label();
		// The label is shared with the switch and the dialog, so it shows only the latest event.
		selection.selectedCountProperty().addListener((obs, ov, nv) -> status.setText(nv + " row(s) ticked"));

		FieldAndTextField address = new FieldAndTextField("Address", int.class, true);
		SpinnerDouble gain = new SpinnerDouble(0, 10, 1.5, 0.5);
		Switcher enabled = new Switcher(true);
		enabled.selectedProperty().addListener((obs, ov, nv) -> status.setText(nv ? "Enabled" : "Disabled"));
		CompactColorWidget color = new CompactColorWidget(450, 532, 635);

		Button error = new Button("Show an error");
		// The address is read at click time, so the message shows the field's current value.
		error.setOnAction(e -> DisplayError.display(stage, "Something went wrong at " + address.getValue()));
		Button ask = new Button("Ask");
		// Each of the three answers sets its own status text.
		ask.setOnAction(e -> YesNoCancelWindowCtrl.showAndWait(stage, "Keep the changes?", "Keep", "Drop",
				() -> status.setText("Kept"), () -> status.setText("Dropped"), () -> status.setText("Cancelled")));

		VBox root = new VBoxSpacing(table, address, new HBoxSpacing(new Label("Gain"), gain, enabled, color),
				new HBoxSpacing(error, ask), status);
		// Inline CSS pads the whole stack.
		root.setStyle("-fx-padding: 10;");
		Scene scene = new Scene(root, 600, 450);
		// Adds the library's main stylesheet to the scene, alongside the inline padding.
		scene.getStylesheets().add(CSSConstants.MAIN_CSS);
		stage.setTitle("Galrolia libraries example");
		stage.setScene(scene);
		stage.show();
	}

	public static void main(String[] args) {
		// launch creates the application object and calls start on the JavaFX application thread.
		launch(args);
	}
}
