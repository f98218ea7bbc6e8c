/*
 * Static helpers for JavaFX code. The popup methods post ControlsFX notifications at the bottom
 * centre of a stage through Platform.runLater, so they can be called from any thread, and the
 * shorter overloads use a 2-second default. runSafe and runSafeAndWaitEnd route work onto the FX
 * application thread, and the second blocks the caller until the work finishes. The remaining
 * helpers build spacers, hide nodes and create a search field with a filter icon.
 */
package com.galrolia.utils.fx;

import com.galrolia.utils.fx.images.ResourcesImages;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.Duration;

import org.controlsfx.control.Notifications;
import org.controlsfx.control.action.Action;
import org.controlsfx.control.textfield.CustomTextField;
import org.controlsfx.control.textfield.TextFields;

/**
 * Clasa utilitară pentru JavaFX, oferind metode pentru afișarea de mesaje pop-up, gestionarea nodurilor și execuția codului pe thread-ul JavaFX.
 */
public class UtilitiesFX {

    private static final String SEARCH_PROMPT_TEXT = "Search...";
    /**
     * Resolved when the class is initialised; if filter.png is not on the class path, getResource
     * returns null and the initialiser throws, so no member of this class can be used.
     */
    public static final String FILTER_ICON_PATH = ResourcesImages.class.getClassLoader().getResource("filter.png").toExternalForm();
    public static final Image FILTER_ICON = new Image(FILTER_ICON_PATH);
    private static final double DEFAULT_POPUP_DURATION = 2.0;

    // Metode pentru afișarea de mesaje pop-up
    public static void displayPopUp(Stage stage, String message, Action... actions) {
        displayPopUp(stage, message, DEFAULT_POPUP_DURATION, actions);
    }

    public static void displayPopUp(final Stage stage, final String message, double durationSec, Action... actions) {
        // runLater is used even on the FX thread, so the notification appears after the current
        // event finishes and never during the call.
        Platform.runLater(() -> {
            Notifications.create()
                    .text(message)
                    .hideAfter(Duration.seconds(durationSec))
                    .owner(stage)
                    .action(actions)
                    .position(Pos.BOTTOM_CENTER)
                    .show();
        });
    }

    /**
     * Shows a caller-supplied node as the notification content in place of text.
     */
    public static void displayPopUp(Stage stage, Node graphic, Action... actions) {
        displayPopUp(stage, graphic, DEFAULT_POPUP_DURATION, actions);
    }

    public static void displayPopUp(final Stage stage, final Node graphic, final double durationSec, Action... actions) {
        Platform.runLater(() -> {
            Notifications.create()
                    .graphic(graphic)
                    .hideAfter(Duration.seconds(durationSec))
                    .owner(stage)
                    .action(actions)
                    .position(Pos.BOTTOM_CENTER)
                    .show();
        });
    }

    public static void displayErrorPopUp(Stage stage, String message, Action... actions) {
        displayErrorPopUp(stage, message, DEFAULT_POPUP_DURATION, actions);
    }

    public static void displayErrorPopUp(final Stage stage, final String message, final double durationSec, Action... actions) {
        Platform.runLater(() -> {
            Notifications.create()
                    .text(message)
                    .hideAfter(Duration.seconds(durationSec))
                    .owner(stage)
                    .action(actions)
                    .position(Pos.BOTTOM_CENTER)
                    .showError();
        });
    }

    public static void displayWarningPopUp(Stage stage, String message, Action... actions) {
        displayWarningPopUp(stage, message, DEFAULT_POPUP_DURATION, actions);
    }

    public static void displayWarningPopUp(final Stage stage, final String message, final double durationSec, Action... actions) {
        Platform.runLater(() -> {
            Notifications.create()
                    .text(message)
                    .hideAfter(Duration.seconds(durationSec))
                    .owner(stage)
                    .action(actions)
                    .position(Pos.BOTTOM_CENTER)
                    .showWarning();
        });
    }

    // Genereaza un spacer vertical
    public static Pane generateVSpacer() {
        Pane res = new Pane();
        res.getStyleClass().add("vSpacer");
        // Priority.ALWAYS makes the empty pane take all spare height in a VBox, pushing the
        // children after it to the bottom.
        VBox.setVgrow(res, Priority.ALWAYS);
        return res;
    }

    // Genereaza un spacer orizontal
    public static Pane generateHSpacer() {
        Pane res = new Pane();
        res.getStyleClass().add("hSpacer");
        // Same as the vertical spacer, but it absorbs spare width in an HBox.
        HBox.setHgrow(res, Priority.ALWAYS);
        return res;
    }

    // Executa o actiune in siguranta pe thread-ul JavaFX
    public static void runSafe(Runnable r) {
        // On the FX thread the runnable runs at once and synchronously; on any other thread it is
        // queued and runSafe returns immediately.
        if (Platform.isFxApplicationThread()) {
            r.run();
        } else {
            Platform.runLater(r);
        }
    }

    // Executa o actiune in siguranta si asteapta finalizarea
    public static void runSafeAndWaitEnd(Runnable action) {
        if (Platform.isFxApplicationThread()) {
            action.run();
        } else {
            Object lock = new Object();
            // One-element arrays let the lambda write results that the waiting thread reads, since
            // captured locals must be effectively final.
            boolean[] done = {false};
            RuntimeException[] failure = {null};

            // The caller holds lock while posting the task, and the task must take the same lock
            // before running. It can therefore start only once the caller is inside wait(), so
            // notifyAll cannot fire too early and be lost.
            synchronized (lock) {
                Platform.runLater(() -> {
                    synchronized (lock) {
                        try {
                            action.run();
                        } catch (RuntimeException ex) {
                            failure[0] = ex;
                        } finally {
                            done[0] = true;
                            lock.notifyAll();
                        }
                    }
                });

                // Re-checking done means a spurious wakeup does not end the wait early.
                while (!done[0]) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        // On interruption the flag is restored and the method returns without
                        // further waiting; the queued action may still run later, and any
                        // exception it throws is not rethrown.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                // The action's failure reaches the caller, as it does on the FX thread.
                if (failure[0] != null)
                    throw failure[0];
            }
        }
    }

    // Seteaza vizibilitatea si gestionarea nodului
    public static void showNode(Node node, boolean show) {
        // Clearing managed as well as visible takes the node out of layout, so a hidden node
        // leaves no gap.
        node.setVisible(show);
        node.setManaged(show);
    }

    // Creeaza un camp de cautare
    public static CustomTextField createSearchField() {
        // The cast relies on ControlsFX returning a CustomTextField here, which is what provides
        // setLeft.
        CustomTextField field = (CustomTextField) TextFields.createClearableTextField();
        field.setPromptText(SEARCH_PROMPT_TEXT);

        ImageView imageView = new ImageView(FILTER_ICON);
        // Scales the icon to 15 pixels high, with the width following the aspect ratio.
        imageView.setFitHeight(15);
        imageView.setPreserveRatio(true);

        field.setLeft(imageView);

        return field;
    }
}
