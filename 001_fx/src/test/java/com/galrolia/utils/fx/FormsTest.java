/*
 * Tests form building blocks: numeric spinners that clamp, step and snap values; table columns
 * holding nodes, remove buttons, check boxes and spinners; path choosers that store paths relative
 * to the working directory; and reflection-built editors for annotated classes, arrays and
 * subclass choices. The file-chooser test puts RecordingChooser into the pane's private
 * fileChooser field, so no native dialog opens and the arguments the pane passes can be checked.
 */
package com.galrolia.utils.fx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrolia.utils.annotation.Unsigned;
import com.galrolia.utils.fx.pane.DirectoryChooserPane;
import com.galrolia.utils.fx.pane.FileChooserPane;
import com.galrolia.utils.fx.widgets.InscFileChooser;
import com.galrolia.utils.fx.widgets.SpinnerDouble;
import com.galrolia.utils.fx.widgets.SpinnerInteger;
import com.galrolia.utils.fx.widgets.SpinnerLong;
import com.galrolia.utils.fx.widgets.TableColumnNodeItem;
import com.galrolia.utils.fx.widgets.TableColumnRemoveItem;
import com.galrolia.utils.fx.widgets.TableColumnSelection;
import com.galrolia.utils.fx.widgets.TableColumnSpinnerDouble;
import com.galrolia.utils.fx.widgets.TableColumnSpinnerInteger;
import com.galrolia.utils.fx.widgets.editor.AbstractObjectEditor;
import com.galrolia.utils.fx.widgets.editor.ArrayObjectEditor;
import com.galrolia.utils.fx.widgets.editor.DisplayInEditor;
import com.galrolia.utils.fx.widgets.editor.SubClassObjectEditor;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.Window;
import org.junit.jupiter.api.Test;

class FormsTest {

	@Test
	void spinnersClampStepAndSnap() {
		Fx.run(() -> {
			// Range 0 to 1, start 0.3, step 0.1. One decrement gives 0.2, twenty increments stop
			// at 1.0 and a typed 7 is clamped to 1.0. Lowering the maximum to 0.5 pulls the value
			// down with it, and a finer step leaves the shown text at "0.5".
			SpinnerDouble d = new SpinnerDouble(0, 1, 0.3, 0.1);
			d.decrement();
			assertEquals(0.2, d.getValue());
			d.increment(20);
			assertEquals(1.0, d.getValue());
			d.getEditor().setText("7");
			d.commitValue();
			assertEquals(1.0, d.getValue());
			d.setMaxValue(0.5);
			assertEquals(0.5, d.getValue());
			d.setStep(0.001);
			assertEquals("0.5", d.getEditor().getText());

			SpinnerInteger i = new SpinnerInteger(0, 100, 12, 5);
			// Start values snap to the step: 12 becomes 10 and 13 becomes 15. 500, outside 0 to
			// 100, becomes the minimum 0, while setValue(250) later clamps to 100.
			assertEquals(10, i.getValue());
			assertEquals(15, new SpinnerInteger(0, 100, 13, 5).getValue());
			assertEquals(0, new SpinnerInteger(0, 100, 500, 5).getValue());
			// With the last flag true the value may start as null, and incrementing from null
			// gives the minimum 0.
			SpinnerInteger nullable = new SpinnerInteger(0, 100, null, 5, true);
			assertNull(nullable.getValue());
			nullable.increment();
			assertEquals(0, nullable.getValue());
			// Three steps of 5 down from 10 would reach -5, so the value stops at 0. A minimum of
			// 200, above the maximum, is limited to 100.
			i.decrement(3);
			assertEquals(0, i.getValue());
			i.setValue(250);
			assertEquals(100, i.getValue());
			i.setMinValue(200);
			assertEquals(100, i.getMinValue());

			// Limits beyond the int range are held: a typed 9000000000 clamps to 5000000000.
			// Unparsable text gives null, and incrementing from null gives the minimum -5.
			SpinnerLong l = new SpinnerLong(-5, 5_000_000_000L, 3L, 2);
			l.increment();
			assertEquals(5L, l.getValue());
			l.getEditor().setText("9000000000");
			l.commitValue();
			assertEquals(5_000_000_000L, l.getValue());
			l.getEditor().setText("x");
			l.commitValue();
			assertNull(l.getValue());
			l.increment();
			assertEquals(-5L, l.getValue());
			// Committing empty text and then decrementing leaves the double spinner at its minimum
			// 0.0.
			d.getEditor().setText("");
			d.commitValue();
			d.decrement();
			assertEquals(0.0, d.getValue());
			// With wrap-around on, -0.5 plus the step 1 passes the maximum 0 and wraps to the
			// minimum -1.0.
			SpinnerDouble negative = new SpinnerDouble(-1, 0, -0.5, 1);
			negative.getValueFactory().setWrapAround(true);
			negative.increment();
			assertEquals(-1.0, negative.getValue());
		});
	}

	/**
	 * Row type for the column test. count and ratio are read and written through lambdas, and each
	 * row owns the Label that the node column shows.
	 */
	public static class Item {
		int count = 2;
		double ratio = 0.5;
		final Label label = new Label("lbl");

		Item() {
		}
	}

	@Test
	void tableColumnsOfNodesButtonsCheckBoxesAndSpinners() {
		Fx.run(() -> {
			Item first = new Item();
			Item second = new Item();
			TableView<Item> table = new TableView<>();
			table.getItems().addAll(first, second);
			List<Item> removed = new ArrayList<>();
			List<String> selections = new ArrayList<>();
			TableColumnSelection<Item> selection = new TableColumnSelection<>();
			TableColumnRemoveItem<Item> remove = new TableColumnRemoveItem<>(removed::add);
			TableColumnNodeItem<Item, Label> nodes = new TableColumnNodeItem<>(item -> item.label);
			// Count column: range 0 to 10, step 1. Ratio column: range 0 to 1, step 0.25.
			TableColumnSpinnerInteger<Item> counts = new TableColumnSpinnerInteger<>("Count", (item, v) -> item.count = v, item -> item.count, 0, 10, 1);
			TableColumnSpinnerDouble<Item> ratios = new TableColumnSpinnerDouble<>((item, v) -> item.ratio = v, item -> item.ratio, 0, 1, 0.25);
			table.getColumns().addAll(List.of(selection, remove, nodes, counts, ratios));
			selection.addSelectionListener((item, selected) -> selections.add((item == first ? "first " : "second ") + selected));

			// The node column hands back the row's own Label instance, not a copy.
			assertSame(first.label, nodes.getCellObservableValue(0).getValue());
			// Ticking a row adds it to the selected items and count and notifies listeners. The
			// header box then selects every row but reports only first, which was not yet
			// selected. Unticking one row unticks the header.
			selection.getCellContent(second).setSelected(true);
			assertEquals(List.of(second), selection.getSelectedItems());
			assertEquals(1, selection.selectedCountProperty().get());
			((CheckBox) selection.getGraphic()).setSelected(true);
			assertTrue(selection.isSelected(first));
			assertEquals(2, selection.selectedCountProperty().get());
			selection.setSelected(first, false);
			assertFalse(((CheckBox) selection.getGraphic()).isSelected());
			assertEquals(List.of("second true", "first true", "first false"), selections);

			// The first row's count goes 2 + 3 = 5 through the setter, and the second row's ratio
			// goes 0.5 + 0.25 = 0.75.
			counts.getCellObservableValue(0).getValue().increment(3);
			assertEquals(5, first.count);
			ratios.getCellObservableValue(1).getValue().increment();
			assertEquals(0.75, second.ratio);

			// A remove button takes its item out of the table and passes it to the callback. With
			// only the selected second row left, the header reads as all selected, and removing
			// that row drops the count to 0.
			remove.getCellObservableValue(0).getValue().fire();
			assertEquals(List.of(second), table.getItems());
			assertEquals(List.of(first), removed);
			assertTrue(((CheckBox) selection.getGraphic()).isSelected());
			table.getItems().remove(second);
			assertEquals(0, selection.selectedCountProperty().get());
		});
	}

	/** Records what FileChooserPane sets and answers without a native dialog. */
	static class RecordingChooser extends InscFileChooser {
		String title;
		File initialDirectory;
		/**
		 * Returned by showOpenDialog. showSaveDialog always returns null, as a cancelled dialog
		 * would.
		 */
		File answer;

		@Override
		public void setTitle(String title) {
			this.title = title;
		}

		@Override
		public void setInitialDirectory(File directory) {
			this.initialDirectory = directory;
		}

		@Override
		public File showOpenDialog(Window owner) {
			return answer;
		}

		@Override
		public File showSaveDialog(Window owner) {
			return null;
		}
	}

	@Test
	void pathChoosersKeepPathsRelativeToTheWorkingDirectory() throws Exception {
		File workDir = new File(System.getProperty("user.dir"));
		Fx.run(() -> {
			// A path inside the working directory is stored relative to it, so workDir/data/x
			// reads back as data/x. A path outside it stays absolute. The text field is read-only
			// until setEditable(true).
			DirectoryChooserPane directory = new DirectoryChooserPane(new File(workDir, "data" + File.separator + "x").getPath());
			assertEquals("data" + File.separator + "x", directory.getPath());
			directory.setPath("/elsewhere/y");
			assertEquals(new File("/elsewhere/y"), directory.getFile());
			TextField field = (TextField) directory.getChildren().get(0);
			assertFalse(field.isEditable());
			directory.setEditable(true);
			assertTrue(field.isEditable());
			assertEquals("!1408!", field.getPromptText());
		});

		FileChooserPane pane = Fx.call(() -> new FileChooserPane("src"));
		RecordingChooser chooser = new RecordingChooser();
		chooser.answer = new File(workDir, "pom.xml");
		// Replacing the private field by reflection makes the pane's button (its second child) use
		// the recording chooser.
		Field chooserField = FileChooserPane.class.getDeclaredField("fileChooser");
		chooserField.setAccessible(true);
		chooserField.set(pane, chooser);
		Fx.run(() -> ((Button) pane.getChildren().get(1)).fire());
		// The open dialog gets the pane's current path src as its initial directory. The chosen
		// workDir/pom.xml is stored as pom.xml.
		assertEquals("!1409!", chooser.title);
		assertEquals(new File("src"), chooser.initialDirectory);
		assertEquals("pom.xml", Fx.call(pane::getPath));

		// In save mode with an empty path, the initial directory falls back to the default parent
		// directory and the title changes. Because the save dialog returns null, the path stays
		// empty.
		pane.setSaveMode(true);
		pane.setDefaultParentDir(workDir);
		Fx.run(() -> {
			pane.setPath("");
			((Button) pane.getChildren().get(1)).fire();
		});
		assertEquals("!1411!", chooser.title);
		assertEquals(workDir, chooser.initialDirectory);
		assertEquals("", Fx.call(pane::getPath));
	}

	@DisplayInEditor
	public static class Settings {
		int count;
		@Unsigned
		int mask;
		String name;
		boolean enabled;
		String[] tags;
		@DisplayInEditor(visible = false)
		int hidden = 9;
		Circle circle;
		long total;
	}

	public static class Shape {
	}

	@DisplayInEditor
	public static class Point {
		static int made;
		int x;

		public Point(int x) {
			this.x = x;
		}
	}

	@DisplayInEditor
	public static class Circle extends Shape {
		double radius;
	}

	@DisplayInEditor
	public static class Square extends Shape {
		int side;
	}

	@DisplayInEditor(displayerType = ShapeEditor.class)
	public static class Holder {
	}

	public static class ShapeEditor extends SubClassObjectEditor<Shape> {
		public ShapeEditor() {
			// Circle and Square are the concrete classes the editor offers for Shape.
			super(Shape.class, Circle.class, Square.class);
		}
	}

	@Test
	void editorsBuildAndLoadObjects() {
		Fx.run(() -> {
			@SuppressWarnings("unchecked")
			AbstractObjectEditor<Settings> editor = AbstractObjectEditor.factory(Settings.class);
			int[] changes = {0};
			editor.addListener(() -> changes[0]++);
			Settings settings = new Settings();
			settings.count = 3;
			settings.mask = -1;
			settings.name = "n";
			settings.enabled = true;
			settings.tags = new String[] {"a", "b"};
			settings.circle = new Circle();
			settings.circle.radius = 1.5;
			settings.total = 5_000_000_000L;
			editor.setObject(settings);

			// Every field loaded by setObject comes back from getObject: the nested circle's
			// radius, the long beyond the int range, and hidden at 9.
			Settings built = editor.getObject();
			assertEquals(3, built.count);
			assertEquals(-1, built.mask);
			assertEquals("n", built.name);
			assertTrue(built.enabled);
			assertArrayEquals(new String[] {"a", "b"}, built.tags);
			assertEquals(9, built.hidden);
			assertEquals(1.5, built.circle.radius);
			assertEquals(5_000_000_000L, built.total);

			VBox node = (VBox) editor.getNode();
			List<TextField> fields = new ArrayList<>();
			node.lookupAll(".text-field").forEach(n -> fields.add((TextField) n));
			// Text fields follow the field order, so index 1 is mask, which as @Unsigned shows -1
			// as 4294967295. Typing 0x10 into count gives 16 on the next getObject and notifies
			// the change listener.
			assertEquals("4294967295", fields.get(1).getText());
			fields.get(0).setText("0x10");
			assertEquals(16, editor.getObject().count);
			assertTrue(changes[0] > 0);

			@SuppressWarnings("unchecked")
			ArrayObjectEditor<Integer> array = (ArrayObjectEditor<Integer>) (Object) AbstractObjectEditor.factory("values", Integer[].class);
			// addAndSetElem appends a value and addElem appends a null slot.
			array.addAndSetElem(4);
			array.addElem();
			assertArrayEquals(new Integer[] {4, null}, (Integer[]) array.getObject());
			AbstractObjectEditor<int[]> ints = AbstractObjectEditor.factory("ints", int[].class);
			ints.setObject(new int[] {1, 2});
			assertArrayEquals(new int[] {1, 2}, ints.getObject());
			AbstractObjectEditor<Integer[][]> grid = AbstractObjectEditor.factory("grid", Integer[][].class);
			grid.setObject(new Integer[][] {{1, 2}});
			((ArrayObjectEditor<?>) (Object) grid).addElem();
			assertEquals(2, grid.getNode().lookupAll(".text-field").size());

			AbstractObjectEditor<Point> points = AbstractObjectEditor.factory(Point.class);
			points.setObject(new Point(3));
			assertEquals(3, points.getObject().x);

			SubClassObjectEditor<Shape> shapes = (SubClassObjectEditor<Shape>) (Object) AbstractObjectEditor.factory(Holder.class);
			// The subclass editor starts with a Circle. Loading a Square keeps side 6 and switches
			// the type combo box to Square.
			assertTrue(shapes.getObject() instanceof Circle);
			Square square = new Square();
			square.side = 6;
			shapes.setObject(square);
			assertEquals(6, ((Square) shapes.getObject()).side);
			@SuppressWarnings("unchecked")
			ComboBox<Class<?>> type = (ComboBox<Class<?>>) ((VBox) shapes.getNode()).lookup(".combo-box");
			assertEquals(Square.class, type.getValue());
		});
	}
}
