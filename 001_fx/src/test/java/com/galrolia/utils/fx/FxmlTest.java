/*
 * Checks, on the FX thread, how a NodeMeta stored as a node's user data drives visibility,
 * enablement and selection through boolean conditions, and how checkable controls bind to a layout
 * model of named entries. Each test builds a small scene graph with the meta helper, hands its
 * root to ConditionsApplier or JavaFxCheckableUtils, then flips selections and asserts that the
 * dependent nodes follow. Conditions name the tags of selectable controls. A second tag can stand
 * for a control's unselected state, and global boolean properties can be passed in a map.
 */
package com.galrolia.utils.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrolia.config.fxml.FxmlCheckableLayout;
import com.galrolia.config.fxml.FxmlCheckableNode;
import com.galrolia.config.fxml.NodeMeta;
import com.galrolia.utils.fx.fxml.ConditionsApplier;
import com.galrolia.utils.fx.fxml.JavaFxCheckableUtils;

import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import org.junit.jupiter.api.Test;

class FxmlTest {

	/**
	 * Builds a NodeMeta from the five arguments, sets it as the node's user data and returns the
	 * same node, so controls can be declared inline inside layout constructors; null arguments are
	 * handed to the setters as they are.
	 */
	private static <T extends javafx.scene.Node> T meta(T node, String tag, String unselectedTag, String visible, String enabled, String selected) {
		NodeMeta meta = new NodeMeta();
		meta.setTag(tag);
		meta.setTagWhenUnselected(unselectedTag);
		meta.setVisibleCondition(visible);
		meta.setEnabledCondition(enabled);
		meta.setSelectedCondition(selected);
		node.setUserData(meta);
		return node;
	}

	@Test
	void conditionsShowEnableAndSelectNodes() {
		// All scene work runs inside one Fx.run, so listeners fire on the FX thread and each
		// assertion sees the effect of the setSelected just before it.
		Fx.run(() -> {
			CheckBox a = meta(new CheckBox(), "a", null, null, null, null);
			CheckBox b = meta(new CheckBox(), "b", "notB", null, null, null);
			// Visible only while a is selected and b is not; b sits inside an HBox, so tags must
			// be found below the root's direct children too.
			Label label = meta(new Label(), null, null, "a && !b", null, null);
			// notB is b's tag while b is unselected, so the button is enabled while b is off or
			// while the global g is true.
			Button button = meta(new Button(), null, null, null, "notB || g", null);
			CheckBox follower = meta(new CheckBox(), null, null, null, null, "a");
			VBox root = new VBox(a, new HBox(b, label), button, follower);
			SimpleBooleanProperty g = new SimpleBooleanProperty(false);
			// A global named like a tag is ignored: the tag wins.
			new ConditionsApplier().apply(root, Map.of("g", g, "a", new SimpleBooleanProperty(true)));

			// a starts unselected, so the label is hidden and also unmanaged, taking no layout
			// space; the global also named a and set to true did not count.
			assertFalse(label.isVisible() || label.isManaged());
			assertFalse(button.isDisabled());
			assertFalse(follower.isSelected());

			// Selecting a makes a && !b true: the label appears and the follower copies a.
			a.setSelected(true);
			assertTrue(label.isVisible());
			assertTrue(follower.isSelected());
			// With b selected, both !b and notB are false, so the label hides and the button stays
			// disabled until g turns true.
			b.setSelected(true);
			assertFalse(label.isVisible());
			assertTrue(button.isDisabled());
			g.set(true);
			assertFalse(button.isDisabled());
			// Deselecting a also deselects the follower, so the selected condition drives the
			// control both ways.
			a.setSelected(false);
			assertFalse(follower.isSelected());
		});
	}

	@Test
	void malformedConditionsFallBackToTrue() {
		Fx.run(() -> {
			// A single & is not a valid operator, so the test expects this condition to fall back
			// to true, while the literal false hides its node.
			Label label = meta(new Label(), null, null, "wifi & vpn", null, null);
			Label next = meta(new Label(), null, null, "false", null, null);
			// A null globals map is accepted.
			new ConditionsApplier().apply(new VBox(label, next), null);
			assertTrue(label.isVisible());
			assertFalse(next.isVisible());
		});
		// The list names the identifiers taken as true: with x and z, !z is false and y is absent,
		// so x && (false || false) gives false.
		assertFalse(ConditionsApplier.evaluate("x && (y || !z)", List.of("x", "z")));
		// With only x true, !z holds and the whole expression is true.
		assertTrue(ConditionsApplier.evaluate("x && (y || !z)", List.of("x")));
		// An incomplete expression, a blank one and a null name list all give true.
		assertTrue(ConditionsApplier.evaluate("x ||", List.of()));
		assertTrue(ConditionsApplier.evaluate(" ", null));
	}

	@Test
	void checkablesBindToTheLayoutModel() {
		Fx.run(() -> {
			// Has no id; the test expects it to be linked to entry first, whose later change to
			// false unselects it.
			CheckBox byIndex = new CheckBox();
			RadioButton byId = new RadioButton();
			// The id is padded with spaces, yet the control still ends up linked to entry second.
			byId.setId(" second ");
			ToggleButton unknownId = new ToggleButton();
			unknownId.setId("nope");
			VBox root = new VBox(byIndex, new HBox(byId, unknownId));

			FxmlCheckableLayout layout = new FxmlCheckableLayout();
			FxmlCheckableNode first = new FxmlCheckableNode("first", true);
			FxmlCheckableNode second = new FxmlCheckableNode("second", false);
			FxmlCheckableNode third = new FxmlCheckableNode("third", true);
			layout.getNodes().addAll(List.of(first, second, third));
			// Held in an array so the lambda can change it; listeners are wired before bind, so
			// the selection bind applies is counted too.
			int[] changes = {0};
			JavaFxCheckableUtils.wireToggleListeners(root, () -> changes[0]++);
			JavaFxCheckableUtils.bind(layout, root);

			// byIndex took first's true, but the control with the unknown id starts unselected
			// although entry third is true.
			assertEquals(List.of(true, false, false), JavaFxCheckableUtils.collectSelectedStates(root));
			byId.setSelected(true);
			assertTrue(second.isSelected());
			first.setSelected(false);
			assertFalse(byIndex.isSelected());
			unknownId.setSelected(true);
			assertTrue(third.isSelected());
			// 4 matches bind selecting byIndex, the click on byId, byIndex following first back
			// off, and the click on unknownId.
			assertEquals(4, changes[0]);
			// A null root gives null rather than an empty list.
			assertNull(JavaFxCheckableUtils.collectSelectedStates(null));
		});
	}
}
