package com.galrolia.utils.fx.fxml;

import com.galrolia.config.fxml.FxmlCheckableLayout;
import com.galrolia.config.fxml.FxmlCheckableNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleButton;

/**
 * Utility for bridging JavaFX checkbox/radio/toggle controls to the
 * {@link FxmlCheckableLayout} model.
 */
public final class JavaFxCheckableUtils {

    private JavaFxCheckableUtils() {}

    /**
     * Binds JavaFX checkable controls in {@code root} to model nodes in {@code layout}.
     *
     * <p><strong>ID-based matching:</strong> Each JavaFX node's fx:id is
     * matched against the model node's {@code id} field first.  If the node
     * has no fx:id, falls back to index-based matching in the same order
     * returned by {@link #collectCheckables}.</p>
     *
     * <p>Sets up bidirectional listeners so that toggling a JavaFX control
     * updates the model node's selection state and vice versa.</p>
     */
    public static void bind(FxmlCheckableLayout layout, Parent root) {
        // If either argument is null, nothing is bound.
        if (layout == null || root == null) return;

        List<Node> checkables = new ArrayList<>();
        JavaFxCheckableUtils.collectCheckables(root, checkables);

        List<FxmlCheckableNode> modelNodes = layout.getNodes();

        // Ids are trimmed on both sides. With duplicate model ids, the last one in the list wins.
        Map<String, FxmlCheckableNode> modelNodesById = new HashMap<>();
        for (FxmlCheckableNode modelNode : modelNodes) {
            String id = modelNode.getId();
            if (id != null && !id.isBlank()) {
                modelNodesById.put(id.trim(), modelNode);
            }
        }

        for (int i = 0; i < checkables.size(); i++) {
            Node jfxNode = checkables.get(i);
            // The index is the control's position among all collected checkables, including those
            // matched by id.
            FxmlCheckableNode modelNode = resolveModelNode(jfxNode, i, modelNodes, modelNodesById);

            if (modelNode == null) continue;

            if (jfxNode instanceof CheckBox cb) {
                // Order matters. The model listener is added first, then the control is synced,
                // and only then the control listener, so the initial sync does not write back into
                // the model. A round trip stops at the control, because setting a property to its
                // current value fires no change. Each call adds listeners; none are removed here.
                modelNode.addListener((node, selected) -> cb.setSelected(selected));
                cb.setSelected(modelNode.isSelected());
                cb.selectedProperty().addListener((obs, oldVal, newVal) -> modelNode.setSelected(newVal));

            } else if (jfxNode instanceof RadioButton rb) {
                modelNode.addListener((node, selected) -> rb.setSelected(selected));
                rb.setSelected(modelNode.isSelected());
                rb.selectedProperty().addListener((obs, oldVal, newVal) -> modelNode.setSelected(newVal));

            } else if (jfxNode instanceof ToggleButton tb) {
                modelNode.addListener((node, selected) -> tb.setSelected(selected));
                tb.setSelected(modelNode.isSelected());
                tb.selectedProperty().addListener((obs, oldVal, newVal) -> modelNode.setSelected(newVal));
            }
        }
    }

    /**
     * Resolves the model node for a JavaFX checkable control.
     *
     * <p>Uses fx:id-based lookup when the control has an fx:id, otherwise
     * falls back to positional matching.</p>
     */
    private static FxmlCheckableNode resolveModelNode(Node jfxNode, int index,
                                                       List<FxmlCheckableNode> modelNodes,
                                                       Map<String, FxmlCheckableNode> modelNodesById) {
        String id = jfxNode.getId();

        // A control whose fx:id matches no model id gets no model node. It never falls back to its
        // position.
        if (id != null && !id.isBlank()) {
            return modelNodesById.get(id.trim());
        }

        if (index < modelNodes.size()) {
            return modelNodes.get(index);
        }
        return null;
    }

    /** Recursively collects JavaFX CheckBox/RadioButton/ToggleButton from a Parent tree. */
    public static void collectCheckables(Parent parent, List<Node> result) {
        // The root itself is included when checkable. Order is depth-first with parent before
        // children, and bind and collectSelectedStates both index by it.
        collectCheckable(parent, result);
        traverseChildren(parent, result);
    }

    private static void collectCheckable(Node node, List<Node> result) {
        if (node instanceof CheckBox
                || node instanceof RadioButton
                || node instanceof ToggleButton) {
            result.add(node);
        }
    }

    private static void visitChild(Node child, List<Node> result) {
        if (child instanceof Parent pp) {
            collectCheckable(pp, result);
            traverseChildren(pp, result);
        } else {
            collectCheckable(child, result);
        }
    }

    private static void traverseChildren(Parent parent, List<Node> result) {
        // Only Pane children are descended, as in the traversal used by ConditionsApplier.
        if (parent instanceof javafx.scene.layout.Pane pane) {
            for (Node ch : pane.getChildren()) {
                visitChild(ch, result);
            }
        }
    }

    /**
     * Collects the currently-selected state of all checkable nodes in the
     * given JavaFX preview root.
     *
     * @param previewRoot the FXML preview root; may be null
     * @return list of selected booleans, one per checkable node, or null if
     *         previewRoot is null
     */
    public static List<Boolean> collectSelectedStates(Parent previewRoot) {
        // A null root gives null, not an empty list.
        if (previewRoot == null) return null;
        List<Boolean> states = new ArrayList<>();
        List<Node> checkables = new ArrayList<>();
        collectCheckables(previewRoot, checkables);
        for (Node n : checkables) {
            if (n instanceof CheckBox cb) {
                states.add(cb.isSelected());
            } else if (n instanceof RadioButton rb) {
                states.add(rb.isSelected());
            } else if (n instanceof ToggleButton tb) {
                states.add(tb.isSelected());
            } else {
                states.add(false);
            }
        }
        return states;
    }

    /**
     * Wires toggle listeners on all checkable nodes in the preview root so that
     * {@code onChange.run()} is called whenever any toggle changes.
     *
     * @param root   the preview root
     * @param onChange callback to invoke when any toggle changes
     */
    public static void wireToggleListeners(Parent root, Runnable onChange) {
        // A null root collects nothing and adds no listener. onChange also runs for programmatic
        // changes, such as those made by bind.
        List<Node> checkables = new ArrayList<>();
        collectCheckables(root, checkables);
        for (Node node : checkables) {
            if (node instanceof CheckBox cb) {
                cb.selectedProperty().addListener((obs, oldVal, newVal) -> onChange.run());
            } else if (node instanceof RadioButton rb) {
                rb.selectedProperty().addListener((obs, oldVal, newVal) -> onChange.run());
            } else if (node instanceof ToggleButton tb) {
                tb.selectedProperty().addListener((obs, oldVal, newVal) -> onChange.run());
            }
        }
    }
}
