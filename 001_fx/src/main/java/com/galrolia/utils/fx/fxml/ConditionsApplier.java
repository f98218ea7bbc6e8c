package com.galrolia.utils.fx.fxml;

import com.galrolia.config.fxml.BooleanExprParser;
import com.galrolia.config.fxml.NodeMeta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ObservableBooleanValue;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.Pane;

/**
 * Applies conditional visibility, enablement and selection of nodes in a JavaFX preview
 * by evaluating boolean expressions stored as metadata (NodeMeta).
 *
 * <h3>How nodes are registered for reactive evaluation</h3>
 * <p>
 * For each traversed JavaFX {@link Node} that is a checkable control
 * (CheckBox / RadioButton / ToggleButton), its {@code selectedProperty()} is registered into
 * a tag symbol table, using {@code NodeMeta.tag} as the identifier name.
 * </p>
 *
 * <h3>Dynamic binding</h3>
 * <p>
 * After the symbol table is built, identifiers are extracted from the visible/enabled/selected
 * expressions via {@link BooleanExprParser#extractIdents} and listeners are bound to all matching
 * observable sources. When any observed value changes, the expressions are re-evaluated.
 * </p>
 *
 * <h3>Loops and selected_condition</h3>
 * <p>
 * Programmatic selection updates are only applied when the evaluated value changes, and are
 * not re-entered while one is in progress.
 * </p>
 */
public class ConditionsApplier {

    /**
     * Maps an identifier to its observable value. It is rebuilt on every apply, and node tags take
     * precedence over global variables.
     */
    private Map<String, ObservableBooleanValue> vars = new HashMap<>();
    private final Map<Node, List<ListenerRef>> nodeListeners = new HashMap<>();
    private final Map<Node, Boolean> lastSelectedEval = new HashMap<>();
    /**
     * Set while a selection is being pushed to a control, so selected conditions cannot re-enter
     * one another.
     */
    private boolean isUpdatingSelected = false;

    /**
     * Order matters. The tag table is cleared and rebuilt first, so globals only fill names that
     * no node claimed, and binding needs the finished table.
     */
    public void apply(Parent root, Map<String, ObservableBooleanValue> globalVars) {
        buildTagSymbolTable(root);
        if (globalVars != null) {
            globalVars.forEach(vars::putIfAbsent);
        }
        bindAndEvalAll(root);
    }

    /**
     * Builds the tag symbol table used by the parser.
     *
     * <p>
     * Maps {@code NodeMeta.tag} (identifier) to the checkable source value.
     * If the node is a {@link CheckBox}, {@link RadioButton} or {@link ToggleButton}, the tag will be bound to its
     * {@code selectedProperty()} so expressions update automatically when users click checkboxes.
     * </p>
     */
    private void buildTagSymbolTable(Parent root) {
        vars.clear();
        traverse(root, n -> {
            NodeMeta meta = getMeta(n);
            if (meta == null) return;

            String tag = trimToNull(meta.getTag());
            // When two nodes share a tag, the later one in traversal order wins.
            if (tag == null || tag.isBlank()) return;

            // Register the main tag
            if (n instanceof CheckBox cb) vars.put(tag, cb.selectedProperty());
            else if (n instanceof RadioButton rb) vars.put(tag, rb.selectedProperty());
            else if (n instanceof ToggleButton tb) vars.put(tag, tb.selectedProperty());

            // Register the tagWhenUnselected alias
            String tagWhenUnsel = trimToNull(meta.getTagWhenUnselected());
            if (tagWhenUnsel != null && !tagWhenUnsel.isBlank()) {
                if (n instanceof CheckBox cb) vars.put(tagWhenUnsel, cb.selectedProperty().not());
                else if (n instanceof RadioButton rb) vars.put(tagWhenUnsel, rb.selectedProperty().not());
                else if (n instanceof ToggleButton tb) vars.put(tagWhenUnsel, tb.selectedProperty().not());
            }
        });
    }

    private static String getSelectedCondition(Node n) {
        NodeMeta meta = getMeta(n);
        if (meta != null) return trimToNull(meta.getSelectedCondition());
        return null;
    }

    private void bindAndEvalAll(Parent root) {
        // Listeners from an earlier apply are detached first, so repeated calls do not stack them
        // on the same properties.
        nodeListeners.values().forEach(list -> list.forEach(ListenerRef::detach));
        nodeListeners.clear();
        lastSelectedEval.clear();

        traverse(root, n -> {
            NodeMeta meta = getMeta(n);
            String visExp = meta != null ? trimToNull(meta.getVisibleCondition()) : null;
            String enabledExp = meta != null ? trimToNull(meta.getEnabledCondition()) : null;
            String selExp = trimToNull(getSelectedCondition(n));

            // Nodes with no condition keep their visible, managed and disable state untouched.
            if ((visExp == null || visExp.isBlank()) && (enabledExp == null || enabledExp.isBlank()) && (selExp == null || selExp.isBlank())) return;

            // The insertion-ordered set gives one listener per identifier, even when it appears in
            // several expressions.
            Set<String> reactiveDeps = new LinkedHashSet<>();
            if (visExp != null) reactiveDeps.addAll(BooleanExprParser.extractIdents(visExp));
            if (enabledExp != null) reactiveDeps.addAll(BooleanExprParser.extractIdents(enabledExp));
            if (selExp != null) reactiveDeps.addAll(BooleanExprParser.extractIdents(selExp));

            InvalidationListener l = o -> evalAndApply(n, visExp, enabledExp, selExp);
            List<ListenerRef> attached = new ArrayList<>();

            // Identifiers absent from the table get no listener. They evaluate to false and never
            // trigger re-evaluation.
            for (String id : reactiveDeps) {
                ObservableBooleanValue ob = vars.get(id);
                if (ob != null) {
                    ob.addListener(l);
                    attached.add(new ListenerRef(ob, l));
                }
            }
            if (!attached.isEmpty()) nodeListeners.put(n, attached);

            // Seeding with the current value means the initial pass sees no change. The control's
            // selection is set only after the condition's value later changes.
            if (selExp != null && !selExp.isBlank()) {
                lastSelectedEval.put(n, safeEval(selExp, id -> vars.get(id) != null && vars.get(id).get()));
            }

            evalAndApply(n, visExp, enabledExp, selExp);
        });
    }

    /**
     * Evaluates all three expressions and applies them at once.
     */
    private void evalAndApply(Node n, String visExp, String enabledExp, String selExp) {
        Function<String, Boolean> VAL = id -> {
            ObservableBooleanValue ob = vars.get(id);
            return ob != null && ob.get();
        };

        boolean visible = (visExp == null || visExp.isBlank()) || safeEval(visExp, VAL);
        boolean enabled = (enabledExp == null || enabledExp.isBlank()) || safeEval(enabledExp, VAL);

        n.setVisible(visible);
        // Managed follows visible, so hidden nodes also give up their layout space.
        n.setManaged(visible);
        n.setDisable(!enabled);

        // A setSelected below fires listeners that re-enter this method for dependent nodes. In
        // those calls visibility and enablement still update but selection is skipped, which
        // breaks cycles between selected conditions.
        if (selExp != null && !selExp.isBlank() && !isUpdatingSelected) {
            boolean selected = safeEval(selExp, VAL);
            Boolean lastVal = lastSelectedEval.get(n);

            if (lastVal == null || lastVal != selected) {
                lastSelectedEval.put(n, selected);
                isUpdatingSelected = true;
                try {
                    if (n instanceof CheckBox cb) { if (cb.isSelected() != selected) cb.setSelected(selected); }
                    else if (n instanceof RadioButton rb) { if (rb.isSelected() != selected) rb.setSelected(selected); }
                    else if (n instanceof ToggleButton tb) { if (tb.isSelected() != selected) tb.setSelected(selected); }
                } finally {
                    // Reset in finally, so an exception from a listener does not leave selection
                    // updates blocked.
                    isUpdatingSelected = false;
                }
            }
        }
    }

    /**
     * Any runtime failure is logged and yields true. A bad expression therefore leaves a node
     * shown, enabled and, for selected conditions, selected.
     */
    private boolean safeEval(String expr, Function<String, Boolean> val) {
        try {
            return BooleanExprParser.parse(expr).evalWithFolding(val);
        } catch (RuntimeException ex) {
            System.err.println("[Preview] Invalid expression '" + expr + "': " + ex.getMessage());
            return true;
        }
    }

    private static NodeMeta getMeta(Node n) {
        Object ud = n.getUserData();
        return (ud instanceof NodeMeta nm) ? nm : null;
    }

    /**
     * Trims the text. Null, empty or all-whitespace text becomes null.
     */
    private static String trimToNull(String s) { if (s == null) return null; String t = s.trim(); return t.isEmpty() ? null : t; }

    private record ListenerRef(ObservableBooleanValue ob, InvalidationListener l) { void detach() { ob.removeListener(l); } }

    /**
     * Traverses the scene graph.
     *
     * @param p root parent
     * @param c consumer applied to each node
     */
    private void traverse(Parent p, Consumer<Node> c) {
        // Pre-order, parent before children. Only Pane children are descended; contents of other
        // Parents, such as Group or controls, are never visited.
        c.accept(p);
        if (p instanceof Pane pane) {
          for (Node ch : pane.getChildren()) {
            if (ch instanceof Parent pp) {
              traverse(pp, c);
            } else {
              c.accept(ch);
            }
          }
        }
    }

    /**
     * Evaluates a simple condition expression used as a predicate function.
     * <p>
     * Any tag missing from {@code allCurrentTags} is treated as {@code false}.
     * </p>
     *
     * @param condition the expression (e.g. "tagA && !tagB").
     * Can be {@code null} or blank.
     * @param allCurrentTags list of active tags  or {@code null}
     * @return {@code true} if the condition is satisfied, is blank or cannot be parsed
     */
    public static boolean evaluate(String condition, List<String> allCurrentTags) {
        // Unlike safeEval, only IllegalArgumentException falls back to true. Other runtime
        // exceptions propagate.
        if (condition == null || condition.isBlank()) return true;

        Set<String> trueTags = new HashSet<>();
        if (allCurrentTags != null){
            trueTags.addAll(allCurrentTags);
        }

        try {
            return BooleanExprParser.parse(condition).evalWithFolding(trueTags::contains);
        } catch (IllegalArgumentException ex) {
            // Log parsing failures and fall back to true
            System.err.println("Error in condition expression '" + condition + "' : " + ex.getMessage());
        }

        return true;
    }
}
