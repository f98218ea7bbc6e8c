/*
 * Interaction tests for the package's controls: rows and list cells reordered by dragging, confirm
 * and cancel buttons, the dual-list selector, the clearable search field, a circular loading
 * indicator, a colour picker, switches, number and pattern text fields, and a toggle-button
 * selector. Mouse events are built by hand and fired straight at nodes. Cells are found by walking
 * the scene graph. Each test that shows a window hides it at the end.
 */
package com.galrolia.utils.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrolia.utils.fx.pane.ConfirmCancelBtnPane;
import com.galrolia.utils.fx.pane.InscListSelectionView;
import com.galrolia.utils.fx.widgets.CircularLoading;
import com.galrolia.utils.fx.widgets.CompactColorWidget;
import com.galrolia.utils.fx.widgets.DraggableListView;
import com.galrolia.utils.fx.widgets.ExpertModeSwitcher;
import com.galrolia.utils.fx.widgets.FieldAndTextField;
import com.galrolia.utils.fx.widgets.FilteredTextField;
import com.galrolia.utils.fx.widgets.Switcher;
import com.galrolia.utils.fx.widgets.TextFieldWithPattern;
import com.galrolia.utils.fx.widgets.ToggleButtonSelector;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TableRow;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Arc;
import javafx.stage.PopupWindow;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.controlsfx.control.textfield.CustomTextField;
import org.junit.jupiter.api.Test;

class ControlsTest {

	static void click(Node node) {
		click(node, 1);
	}

	/**
	 * Builds a MOUSE_CLICKED event with the primary button, marked as down, synthesized and still
	 * since the press, and dispatches it straight to the node without a real pointer. A count of 2
	 * is what the list selection skin's double-click filter checks for.
	 */
	static void click(Node node, int clickCount) {
		Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1, MouseButton.PRIMARY, clickCount,
				false, false, false, false, true, false, false, true, false, true, null));
	}

	private static <T extends Node> List<T> visibleCells(Node root, Class<T> type) {
		// The wildcard lookup walks the scene graph, so only nodes that already exist are found,
		// such as the cells a skin has created for the current size.
		return root.lookupAll("*").stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
	}

	@Test
	void tableRowsAreReorderedByDragging() {
		TableViewDragRows<String[]> table = Fx.call(() -> {
			TableViewDragRows<String[]> t = new TableViewDragRows<>();
			t.addCol("Name", row -> new SimpleStringProperty(row[0]), 100);
			t.getItems().addAll(new String[] {"a"}, new String[] {"b"}, new String[] {"c"});
			Fx.show(new VBox(t)).setHeight(300);
			return t;
		});
		// Rows are gathered only after this pause, so the table has had time to create its cells.
		// Empty rows are dropped and the rest sorted by index.
		Fx.waitFor(200);
		List<TableRow<?>> rows = Fx.call(() -> visibleCells(table, TableRow.class).stream()
				.map(r -> (TableRow<?>) r).filter(r -> !r.isEmpty()).sorted((x, y) -> Integer.compare(x.getIndex(), y.getIndex()))
				.collect(Collectors.toList()));
		// Dragging the first row onto the third moves 'a' to the end (b, c, a), and the moved row
		// stays selected at its new index 2.
		Fx.drag(rows.get(0), rows.get(2));
		assertEquals(List.of("b", "c", "a"), Fx.call(() -> table.getItems().stream().map(r -> r[0]).collect(Collectors.toList())));
		assertEquals(2, Fx.call(() -> table.getSelectionModel().getSelectedIndex()));
		Fx.run(() -> table.getScene().getWindow().hide());
	}

	@Test
	void draggableListShowsItemsAndMovesThem() {
		DraggableListView<String> list = Fx.call(() -> {
			DraggableListView<String> l = new DraggableListView<>();
			l.getItems().addAll("a", "b", "c");
			Fx.show(new VBox(l)).setHeight(300);
			return l;
		});
		Fx.waitFor(200);
		List<ListCell<?>> cells = Fx.call(() -> visibleCells(list, ListCell.class).stream().map(c -> (ListCell<?>) c)
				.filter(c -> !c.isEmpty()).sorted((x, y) -> Integer.compare(x.getIndex(), y.getIndex())).collect(Collectors.toList()));
		// Exactly three filled cells exist, and all are visible before any drag. Dragging 'a' onto
		// the third cell gives b, c, a.
		assertEquals(3, cells.size());
		assertTrue(cells.stream().allMatch(Node::isVisible));
		assertEquals("a", Fx.call(() -> cells.get(0).getText()));
		Fx.drag(cells.get(0), cells.get(2));
		assertEquals(List.of("b", "c", "a"), Fx.call(() -> new ArrayList<>(list.getItems())));
		// With the pop-up, the rows passed over show again, the blank ones below the items too.
		Fx.run(() -> list.setUsePopup(true));
		// Index 4 is past the last item (indices 0 to 2), so this drop target is one of the blank
		// cells that fill the list's height.
		ListCell<?> blank = Fx.call(() -> visibleCells(list, ListCell.class).stream().filter(c -> c.getIndex() == 4).findFirst().get());
		Fx.drag(cells.get(0), blank);
		assertTrue(Fx.call(() -> visibleCells(list, ListCell.class).stream().filter(c -> c.getIndex() >= 0 && c.getIndex() <= 4).allMatch(Node::isVisible)));
		Fx.run(() -> list.getScene().getWindow().hide());
	}

	@Test
	void confirmAndCancelButtons() {
		Fx.run(() -> {
			List<String> seen = new ArrayList<>();
			ConfirmCancelBtnPane pane = new ConfirmCancelBtnPane("OK", "Back");
			pane.setConfirmAction(e -> seen.add("confirm"));
			pane.setCancelAction(e -> seen.add("cancel"));
			pane.getConfirmButton().fire();
			pane.getCancelButton().fire();
			assertEquals(List.of("confirm", "cancel"), seen);
			assertEquals("Back", pane.getCancelButton().getText());
			// Each button ran only the action set for it, in the order the buttons were fired. The
			// pane built without arguments is expected to show the literal text "!170!" on its
			// confirm button.
			assertEquals("!170!", new ConfirmCancelBtnPane().getConfirmButton().getText());
		});
	}

	@Test
	void listSelectionKeepsReferenceOrderAndDisjointLists() {
		Fx.run(() -> {
			InscListSelectionView<String> view = new InscListSelectionView<>();
			view.getReferenceList().addAll("a", "b", "c", "d");
			// The reference list gives order and membership, and the source list starts out
			// holding all of it.
			assertEquals(List.of("a", "b", "c", "d"), view.getSourceList());
			Fx.show(new VBox(view));
			@SuppressWarnings("unchecked")
			ListView<String> source = (ListView<String>) view.lookup(".list-view");
			// c is selected before a, yet after the move the target shows a, c: items are shown in
			// reference order, not selection order.
			source.getSelectionModel().select("c");
			source.getSelectionModel().select("a");
			view.moveToTarget(source);
			assertEquals(List.of("a", "c"), view.getTargetItems());
			assertEquals(List.of("b", "d"), view.getSourceItems());

			// Adding 'c' back to the source list removes it from the target, which keeps the two
			// sides disjoint. The shown source stays in reference order: b, c, d.
			view.getSourceList().add("c");
			assertFalse(view.getTargetList().contains("c"));
			assertEquals(List.of("b", "c", "d"), view.getSourceItems());
			// Inserting e at the front of the reference list and removing b both show up in the
			// source items, still in reference order.
			view.getReferenceList().add(0, "e");
			assertEquals(List.of("e", "b", "c", "d"), view.getSourceItems());
			view.getReferenceList().remove("b");
			assertEquals(List.of("e", "c", "d"), view.getSourceItems());

			CustomTextField search = (CustomTextField) view.lookup(".list-selection-header .text-field");
			// Typing "D" leaves only "d" shown, so the filter here ignores case. moveToTargetAll
			// moves only the shown, filtered items, and clearing the text shows e and c again.
			search.setText("D");
			assertEquals(List.of("d"), view.getSourceItems());
			view.moveToTargetAll(source);
			assertEquals(List.of("a", "d"), view.getTargetItems());
			search.setText("");
			assertEquals(List.of("e", "c"), view.getSourceItems());
			source.getSelectionModel().select("e");
			// The double click goes through the skin's filter to moveToTarget. The backing target
			// list gets e appended (a, d, e), while the shown target follows the reference order
			// e, a, c, d and so reads e, a, d.
			click(source, 2);
			assertEquals(List.of("a", "d", "e"), view.getTargetList());
			assertEquals(List.of("e", "a", "d"), view.getTargetItems());
			// Sorting the reference list in reverse (e, d, c, a) reorders the shown target items
			// to match: e, d, a.
			FXCollections.sort(view.getReferenceList(), Comparator.reverseOrder());
			assertEquals(List.of("e", "d", "a"), view.getTargetItems());
			view.getScene().getWindow().hide();
		});
	}

	@Test
	void searchFieldIsClearableWithFilterIcon() {
		Fx.run(() -> {
			CustomTextField field = UtilitiesFX.createSearchField();
			assertSame(UtilitiesFX.FILTER_ICON, ((javafx.scene.image.ImageView) field.getLeft()).getImage());
			field.setText("abc");
			Fx.show(new VBox(field));
			// CSS and layout are applied so that the skin has built the right-hand node and its
			// clear button before the lookup.
			field.applyCss();
			field.layout();
			// ControlsFX's clear button sits on the right and empties the field.
			Node clear = field.getRight().lookup(".clear-button");
			// The event fired at the clear button is a MOUSE_RELEASED, and that is what empties
			// the field here.
			Event.fireEvent(clear, new MouseEvent(MouseEvent.MOUSE_RELEASED, 1, 1, 1, 1, MouseButton.PRIMARY, 1,
					false, false, false, false, false, false, false, true, false, true, null));
			assertEquals("", field.getText());
			field.getScene().getWindow().hide();
		});
	}

	@Test
	void circularLoadingSpinsAndShowsProgress() {
		CircularLoading loading = Fx.call(() -> new CircularLoading(50, 40, 100));
		Arc arc = Fx.call(() -> (Arc) loading.getChildren().stream().filter(Arc.class::isInstance).findFirst().get());
		Fx.run(() -> {
			loading.setText("busy");
			loading.startLoading();
		});
		Fx.waitFor(200);
		// While loading, the arc's start angle has moved away from 90.
		assertNotEquals(90.0, Fx.call(arc::getStartAngle));
		assertEquals("busy", Fx.call(() -> ((Label) loading.lookup(".loadingText")).getText()));
		// Progress 50 ends, after the transition, as an arc of length -180 (half a turn, drawn
		// clockwise in JavaFX's angle convention) that starts at 90, the top.
		Fx.run(() -> loading.setProgress(50));
		Fx.waitFor(800);
		assertEquals(-180.0, Fx.call(arc::getLength), 1e-9);
		assertEquals(90.0, Fx.call(arc::getStartAngle));
		// Starting to load again brings the arc back to length 100 and sets it spinning.
		Fx.run(loading::startLoading);
		Fx.waitFor(200);
		assertEquals(100.0, Fx.call(arc::getLength));
		assertNotEquals(90.0, Fx.call(arc::getStartAngle));
	}

	@Test
	void colorWidgetFollowsWavelengthsAndWhite() {
		CompactColorWidget widget = Fx.call(() -> {
			CompactColorWidget w = new CompactColorWidget(532);
			Fx.show(new VBox(w));
			return w;
		});
		Fx.run(() -> widget.wavelengthProperty().set(465));
		// The widget's value follows its wavelength property, using the same mapping as
		// wavelengthToColor.
		assertEquals(ColorUtils.wavelengthToColor(465), Fx.call(widget::getValue));
		Fx.run(() -> ((Button) widget.lookup(".button-secondary")).fire());
		// The secondary button opens a pop-up, found here as the showing PopupWindow.
		PopupWindow popup = Fx.call(() -> (PopupWindow) Window.getWindows().stream()
				.filter(w -> w instanceof PopupWindow && w.isShowing()).findFirst().get());
		Fx.run(() -> {
			List<Node> buttons = new ArrayList<>(popup.getScene().getRoot().lookupAll(".mini-wl-button"));
			((Button) buttons.get(0)).fire();
			assertEquals(ColorUtils.wavelengthToColor(532), widget.getValue());
			((Button) buttons.get(1)).fire();
			assertEquals(Color.WHITE, widget.getValue());
			popup.hide();
			widget.getScene().getWindow().hide();
		});
	}

	@Test
	void switchersToggleOnClick() {
		Switcher switcher = Fx.call(Switcher::new);
		ExpertModeSwitcher expert = Fx.call(() -> new ExpertModeSwitcher(true));
		Fx.run(() -> {
			click(switcher);
			click(expert);
			// A second click during the animation is ignored.
			click(switcher);
		});
		// Only one of the switcher's two clicks took effect, so it ends up selected. The expert
		// switcher, built with true, flips to false.
		assertTrue(Fx.call(switcher::isSelected));
		assertFalse(Fx.call(expert::getValue));
		Fx.waitFor(400);
		// After the 400 ms pause the animation is over, so a click is accepted again and unselects
		// the switcher.
		Fx.run(() -> click(switcher));
		assertFalse(Fx.call(switcher::isSelected));
	}

	@Test
	void numberFieldShowsDecimalAndHexadecimalHints() {
		Fx.run(() -> {
			FieldAndTextField field = new FieldAndTextField("count", int.class, true);
			// For this int field built with true, 0xFFFFFFFF parses to -1 (all 32 bits set), and a
			// visible hint shows the unsigned decimal 4294967295. Decimal 255 gets the hex hint
			// 0x000000FF, padded to eight digits.
			field.getTextField().setText("0xFFFFFFFF");
			assertEquals(-1, field.getValue());
			assertTrue(field.getChildren().stream().anyMatch(n -> n instanceof Label l && l.isVisible() && "4294967295".equals(l.getText())));
			field.getTextField().setText("255");
			assertTrue(field.getChildren().stream().anyMatch(n -> n instanceof Label l && l.isVisible() && "0x000000FF".equals(l.getText())));
			// setValue(-2) writes 4294967294, which is 2^32 minus 2, into the text. Unparsable
			// text gives a null value and the error pseudo-class.
			field.setValue(-2);
			assertEquals("4294967294", field.getTextField().getText());
			field.getTextField().setText("abc");
			assertNull(field.getValue());
			assertTrue(field.getTextField().getPseudoClassStates().stream().anyMatch(p -> p.getPseudoClassName().equals("error")));

			// A long field built without the flag still reads hex input: 0x10 shows the decimal
			// hint 16.
			FieldAndTextField total = new FieldAndTextField("total", long.class);
			total.getTextField().setText("0x10");
			assertTrue(total.getChildren().stream().anyMatch(n -> n instanceof Label l && l.isVisible() && "16".equals(l.getText())));

			// BigInteger fields read hex too. A String field takes the text as it is and gets the
			// success pseudo-class.
			FieldAndTextField big = new FieldAndTextField("big", BigInteger.class);
			big.getTextField().setText("0x10");
			assertEquals(BigInteger.valueOf(16), big.getValue());
			FieldAndTextField text = new FieldAndTextField("name", String.class);
			text.setValue("hello");
			assertEquals("hello", text.getTextField().getText());
			assertTrue(text.getTextField().getPseudoClassStates().stream().anyMatch(p -> p.getPseudoClassName().equals("success")));
		});
	}

	@Test
	void filteredFieldDropsForbiddenCharacters() {
		Fx.run(() -> {
			FilteredTextField field = new FilteredTextField(new char[] {'/', ':'}, false);
			Fx.show(new VBox(field));
			// The forbidden '/' and ':' are dropped both from typed keys and from setText, so
			// "a/b:c" becomes "abc" and "x:y" becomes "xy".
			Fx.type(field, "a/b:c");
			assertEquals("abc", field.getText());
			field.setText("x:y");
			assertEquals("xy", field.getText());
			field.getScene().getWindow().hide();
		});
	}

	@Test
	void patternFieldTypesAndDeletesDigits() {
		Fx.run(() -> {
			TextFieldWithPattern field = new TextFieldWithPattern("XX:XX");
			Fx.show(new VBox(field));
			// Each X is one digit slot, starting at 0. The ':' is fixed text.
			assertEquals("00:00", field.getText());
			field.positionCaret(0);
			// Typing from the start fills the digit slots and skips the ':'. The non-digit 'x' is
			// ignored, so "123x4" gives 12:34.
			Fx.type(field, "123x4");
			assertEquals("12:34", field.getText());
			assertEquals(List.of(12, 34), field.getIntegers());
			// A further digit replaces the last one, so 4 becomes 9.
			Fx.type(field, "9");
			assertEquals("12:39", field.getText());
			field.positionCaret(3);
			// With the caret just after ':', backspace skips the separator and zeroes the digit
			// before it (the '2' at index 1). The caret ends up at 1.
			Fx.press(field, KeyCode.BACK_SPACE);
			assertEquals("10:39", field.getText());
			assertEquals(1, field.getCaretPosition());
			// Values are zero-padded to the slot width, so {7, 5} becomes 07:05, and reset returns
			// every slot to 0. parseText pulls the numbers out of text that uses the pattern's
			// literal suffix.
			field.setIntegers(new int[] {7, 5});
			assertEquals("07:05", field.getText());
			field.reset();
			assertEquals("00:00", field.getText());
			assertEquals(List.of(250), new TextFieldWithPattern("XXX ms").parseText("250 ms"));
			TextFieldWithPattern range = new TextFieldWithPattern("XX - XX");
			range.setIntegers(new int[] {1, 2});
			assertEquals("01 - 02", range.getText());
			TextFieldWithPattern braces = new TextFieldWithPattern("(XX)");
			braces.setText("(12)");
			// Deleting the '2' at index 2 of "(12)" keeps the length the same and writes 0 there,
			// giving "(10)".
			braces.replaceText(2, 3, "");
			assertEquals("(10)", braces.getText());
			field.getScene().getWindow().hide();
		});
	}

	@Test
	void toggleButtonsChooseOneValue() {
		Fx.run(() -> {
			ObservableList<String> items = FXCollections.observableArrayList("low", "high");
			ToggleButtonSelector<String> selector = new ToggleButtonSelector<>(items);
			selector.setValue("high");
			// One button is made per item, in item order, and the lookup finds them without the
			// selector being shown.
			List<ToggleButton> buttons = visibleCells(selector, ToggleButton.class);
			assertEquals(List.of("low", "high"), buttons.stream().map(ToggleButton::getText).collect(Collectors.toList()));
			assertTrue(buttons.get(1).isSelected());
			// Firing a button selects its value and unselects the others. Firing the selected
			// button again clears the value to null, and adding an item adds a button.
			buttons.get(0).fire();
			assertEquals("low", selector.getValue());
			assertFalse(buttons.get(1).isSelected());
			buttons.get(0).fire();
			assertNull(selector.getValue());
			items.add("mid");
			assertEquals(3, visibleCells(selector, ToggleButton.class).size());
		});
	}
}
