/*
 * Builds and shows a blocking modal confirmation window with a wrapped message and yes, no and
 * cancel buttons. showAndWait creates a stage owned by the parent and lets the private constructor
 * configure it. It then blocks until the stage closes; the instance itself is not kept. Each
 * button runs its optional callback and then closes the stage, while a close request from outside
 * runs only the cancel callback. The window is transparent and undecorated, framed by
 * UndecoratorRoot and styled from the main stylesheet.
 */
package com.galrolia.utils.fx.widgets;

import com.galrolia.utils.fx.UtilitiesFX;
import com.galrolia.utils.fx.css.CSSConstants;
import com.galrolia.utils.fx.i18n.I18N;
import com.galrolia.utils.fx.images.ResourcesImages;
import com.galrolia.utils.fx.undecorator2.UndecoratorRoot;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

/**
 * Stage containing a possible title and three button (yes, no, cancel)
 */
public class YesNoCancelWindowCtrl {

    private YesNoCancelWindowCtrl(Stage stage, String title, String yesBtn, String noBtn, Runnable yesRunnable, Runnable noRunnable, Runnable cancelRunnable) {
        // The window title is bound to an I18N entry rather than set once.
        stage.titleProperty().bind(I18N.createStringBinding(170));
        if (ResourcesImages.LOGO != null) stage.getIcons().add(ResourcesImages.LOGO);

        // Modality and stage style can only be set before the stage is first shown, which
        // showAndWait does after this constructor returns.
        stage.initModality(Modality.APPLICATION_MODAL);

        Button yes = new Button(yesBtn);
        Button no = new Button(noBtn);
        // Cancel takes its label from I18N, while yes and no use the texts passed in.
        Button cancel = new Button(I18N.get(108));
        Label titleLabel = new Label(title);

        no.getStyleClass().add(CSSConstants.BUTTON_PRIMARY);
        yes.getStyleClass().add("button-primary-green");
        cancel.getStyleClass().add(CSSConstants.BUTTON_SECONDARY);
        titleLabel.getStyleClass().add(CSSConstants.TITLE);
        titleLabel.setWrapText(true);

        HBox hBoxBtn = new HBox(yes, no, UtilitiesFX.generateHSpacer(), cancel);
        hBoxBtn.setId("chooserSaveBtn");
        // A long message wraps to the window width and scrolls vertically, and the scroll pane
        // takes the spare height.
        ScrollPane scrollPane = new ScrollPane(titleLabel);
        scrollPane.setFitToWidth(true);
        VBox.setVgrow(scrollPane, Priority.ALWAYS);

        VBox vBox = new VBox(scrollPane, hBoxBtn);
        vBox.getStyleClass().add("yesNoCancelWindow");

        // Every callback may be null; the window closes either way.
        cancel.setOnAction(event -> {
            if (cancelRunnable != null) cancelRunnable.run();
            stage.close();
        });
        yes.setOnAction(event -> {
            if (yesRunnable != null) yesRunnable.run();
            stage.close();
        });
        no.setOnAction(event -> {
            if (noRunnable != null) noRunnable.run();
            stage.close();
        });
        // Runs only for close requests from outside, such as the window system, and not for
        // stage.close(), so a button's callback is not followed by a second cancel call.
        stage.setOnCloseRequest(event -> {
            if (cancelRunnable != null) cancelRunnable.run();
        });

        stage.initStyle(StageStyle.TRANSPARENT);
        UndecoratorRoot undecorator = new UndecoratorRoot(vBox);

        Scene scene = new Scene(undecorator);
        // A transparent fill together with the transparent stage style leaves the window frame to
        // UndecoratorRoot.
        scene.setFill(Color.TRANSPARENT);
        stage.setScene(scene);
        stage.setWidth(undecorator.getMinWidth());
        stage.setHeight(undecorator.getMinHeight());

        scene.getStylesheets().addAll(CSSConstants.MAIN_CSS);

        stage.setMinWidth(600);
        stage.setMinHeight(380);
        stage.setResizable(false);
    }

    public static void showAndWait(final Window parent, String title, String yesBtn, String noBtn, Runnable yes, Runnable no, Runnable cancel) {
        final Stage stage = new Stage();
        // The owner must be set before the stage is shown; with application modality, the other
        // windows get no input until this one closes.
        stage.initOwner(parent);
        new YesNoCancelWindowCtrl(stage, title, yesBtn, noBtn, yes, no, cancel);
        stage.toFront();
        stage.showAndWait();
    }

    public static void showAndWait(final Window parent, String title, Runnable yes, Runnable no, Runnable cancel) {
        // Takes the yes and no labels from I18N entries.
        showAndWait(parent, title, I18N.get(932), I18N.get(491), yes, no, cancel);
    }
}
