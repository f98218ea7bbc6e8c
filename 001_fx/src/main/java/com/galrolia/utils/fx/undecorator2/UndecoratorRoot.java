/*
 * Turns an undecorated JavaFX stage into a window with its own frame: a drop-shadow rectangle, a
 * content container with rounded clipping, and a row of reduce, maximize, restore and close
 * buttons. Mouse handlers on the pane resize the stage from its borders, drag it, toggle maximize
 * on a double click near the top, and snap it to the left half, right half or whole of a screen,
 * showing a transparent outline popup while a snap is pending. The maximized and dock properties
 * drive the bindings that remove the shadow gap and the rounded corners. savedBounds keeps the
 * stage geometry from before maximizing or docking so it can be put back later, and getStatus and
 * setStatus save and reapply that state. Most actions need the pane to be in a scene whose window
 * is a Stage.
 */
package com.galrolia.utils.fx.undecorator2;

import com.galrolia.utils.lang.Pair;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.FadeTransition;
import javafx.beans.binding.NumberBinding;
import javafx.beans.binding.When;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.css.PseudoClass;
import javafx.geometry.Bounds;
import javafx.geometry.Rectangle2D;
import javafx.scene.CacheHint;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.effect.BlurType;
import javafx.scene.effect.DropShadow;
import javafx.scene.effect.Effect;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;
import javafx.util.Duration;

import org.kordamp.ikonli.ionicons.Ionicons;
import org.kordamp.ikonli.javafx.FontIcon;

/**
 * The content sits in a StackPane inset by SHADOW_WIDTH on every side while the window floats,
 * leaving room for the shadow. When the window is docked or maximized the inset drops to zero and
 * the content fills the pane.
 */
public class UndecoratorRoot extends AnchorPane {
    
    /**
     * Width of the band along each pane edge where the cursor switches to a resize cursor (see
     * isRightEdge and the other edge tests).
     */
    private static final double RESIZE_PADDING = 10d;  
    /**
     * A double click with sceneY - SHADOW_WIDTH < MAXIMIZE_BORDER toggles maximize, so it applies
     * to the top 30 scene pixels.
     */
    protected static final int MAXIMIZE_BORDER = 20;
    /**
     * Gap left around the content for the drop shadow while the window floats.
     */
    protected static final double SHADOW_WIDTH = 10d;
    /**
     * Arc size of the content clip and the shadow rectangle, used only while the window is neither
     * docked nor maximized.
     */
    private static final double CORNER_ARC = 8d;
    /**
     * Lower limit for the stage width and height in setStageWidth and setStageHeight, applied on
     * top of the stage's own minimum.
     */
    private static final double MIN_SIZE = 21d;
   
    private Button reduceBtn;
    private Button restoreBtn;
    private Button maximizeBtn;
    private Button closeBtn;
    private Rectangle shadowRectangle;
    private Effect dsFocused;
    private Effect dsNotFocused;
    HBox windowBtnPane;
    /**
     * Set by a primary-button press and cleared on release. The drag handler does nothing while it
     * is false.
     */
    private boolean resizing = false;
    /**
     * Screen position of the previous drag event. It is updated on every drag, so each delta is
     * measured from the last event, not from the press.
     */
    private double initX;
    private double initY;
    /**
     * Screen side the window is snapped to, NONE while floating. Like maximized, any value other
     * than NONE removes the shadow gap and the rounded corners.
     */
    private ObjectProperty<DockSide> dock = new SimpleObjectProperty<>(DockSide.NONE);
    private BooleanProperty maximized = new SimpleBooleanProperty(false);
    private StackPane container = new StackPane();
    /**
     * Stage geometry from before maximizing or docking, or null when there is nothing to restore.
     * restoreBounds applies it and then clears it.
     */
    private Rectangle2D savedBounds = null;
    private Rectangle dockFeedback;
    private FadeTransition dockFadeTransition;
    /**
     * Transparent stage that outlines the snap target. Whether it is showing when the mouse is
     * released decides whether the window docks.
     */
    private Stage dockFeedbackPopup;
    /**
     * When true, hides the reduce, maximize and restore buttons, sets the "utility" pseudo-class
     * and gives the close button a different icon.
     */
    private BooleanProperty utility = new SimpleBooleanProperty();
    /**
     * Together with utility being false, controls whether the reduce button is shown.
     */
    private BooleanProperty reducible = new SimpleBooleanProperty(true);
    
    /**
     * Builds the whole frame through the no-argument constructor, then puts root into the content
     * container.
     */
    public UndecoratorRoot(final Node root) {
        this();
        setContent(root);
    }
    
    /**
     * Builds the frame and wires the bindings and mouse handlers. The dock feedback stage is
     * created last. The release handler reads dockFeedbackPopup without a null check, so it relies
     * on that stage existing.
     */
    public UndecoratorRoot(){
        
        getStyleClass().add("undecoratorRoot");
        
        utility.addListener((obs, ov, nv)->{
            pseudoClassStateChanged(PseudoClass.getPseudoClass("utility"), nv);
        });
        // The listener above fires only on changes, so the initial value is applied here once.
        pseudoClassStateChanged(PseudoClass.getPseudoClass("utility"), utility.get());

        // Effective shadow inset: 10 while floating, 0 when docked or maximized. For example, a
        // floating pane 800 wide places the container at x = 10 with a preferred width of 800 -
        // 2*10 = 780.
        final NumberBinding shadowWidthEff = new When(dock.isNotEqualTo(DockSide.NONE).or(maximized))
                .then(0)
                .otherwise(SHADOW_WIDTH);
        
        container.translateXProperty().bind(shadowWidthEff);
        container.translateYProperty().bind(shadowWidthEff);
        final NumberBinding shadowWidthEffTwice = shadowWidthEff.multiply(2);
        container.prefWidthProperty().bind(widthProperty().subtract(shadowWidthEffTwice));
        container.prefHeightProperty().bind(heightProperty().subtract(shadowWidthEffTwice));

        // round corners
        final Rectangle clip = new Rectangle();
        // The clip is in the container's own coordinates, so it stays at 0,0 while the container
        // is shifted. It takes the same size as the container so that only its corners cut
        // anything.
        clip.widthProperty().bind(widthProperty().subtract(shadowWidthEffTwice));
        clip.heightProperty().bind(heightProperty().subtract(shadowWidthEffTwice));
        // The corners are square when docked or maximized, because the window then meets the
        // screen edges.
        clip.arcWidthProperty().bind(new When(dock.isNotEqualTo(DockSide.NONE).or(maximized)).then(0).otherwise(CORNER_ARC));
        clip.arcHeightProperty().bind(new When(dock.isNotEqualTo(DockSide.NONE).or(maximized)).then(0).otherwise(CORNER_ARC));
        container.setClip(clip);

        // listen on window modality & resizable change
        final ChangeListener<? super Window> windowListener = (obs, ov, nv) -> updateWindow();
        // Moves the shared windowListener from the old scene to the new one. updateWindow runs now
        // for the scene change, and later again whenever this scene gets a different window.
        sceneProperty().addListener((obs, ov, nv) -> {
            if (ov != null) ov.windowProperty().removeListener(windowListener);
            if (nv != null) nv.windowProperty().addListener(windowListener);
            updateWindow();
        });

        // maximize
        // Without a window there are no bounds to save or screen to fill, so only the flag changes.
        this.maximized.addListener((obs, ov, nv) -> {
            if (nv && getWindow() != null) {
                saveBounds(); // backup current position

                // search the screen that has the maximum intersection
                // with the stage
                final List<Screen> screens = new ArrayList<>(Screen.getScreensForRectangle(savedBounds));
                // If the window touches no screen, the screen whose centre is nearest the window's
                // centre is used instead.
                final Rectangle2D visualBounds;
                if (screens.isEmpty())
                    visualBounds = getNearestScreen(savedBounds);
                else {
                    // Sorted by ascending overlap with the window, so the last entry has the most.
                    // For example, a window lying 60% on screen A and 40% on screen B goes to A.
                    screens.sort((s1, s2) -> Double.compare(
                            getIntersectionArea(s1.getVisualBounds(), savedBounds),
                            getIntersectionArea(s2.getVisualBounds(), savedBounds)));
                    visualBounds = screens.get(screens.size() - 1).getVisualBounds();
                }

                // change stage position
                final Stage stage = getWindow();
                // x, y, width and height are set one by one. The size goes through the clamping
                // helpers, so it never falls below the stage minimum or MIN_SIZE.
                stage.setX(visualBounds.getMinX());
                stage.setY(visualBounds.getMinY());
                setStageWidth(stage, visualBounds.getWidth());
                setStageHeight(stage, visualBounds.getHeight());
            } else {
                // restore stage position & remove borders
                restoreBounds();
            }
        });
        
        // Unlike the container, the shadow rectangle is always inset by the fixed SHADOW_WIDTH.
        // updateWindow binds its effect to the window's focus, choosing between the two shadows
        // built below.
        this.shadowRectangle = new Rectangle();
        shadowRectangle.setX(SHADOW_WIDTH);
        shadowRectangle.setY(SHADOW_WIDTH);
        shadowRectangle.widthProperty().bind(widthProperty().subtract(SHADOW_WIDTH * 2));
        shadowRectangle.heightProperty().bind(heightProperty().subtract(SHADOW_WIDTH * 2));
        shadowRectangle.arcWidthProperty().bind(new When(dock.isNotEqualTo(DockSide.NONE).or(maximized)).then(0).otherwise(CORNER_ARC));
        shadowRectangle.arcHeightProperty().bind(new When(dock.isNotEqualTo(DockSide.NONE).or(maximized)).then(0).otherwise(CORNER_ARC));
        // Both shadows have radius 10 and no offset. The focused one is black with spread 0.1, the
        // unfocused one dark grey with no spread.
        dsFocused = new DropShadow(BlurType.THREE_PASS_BOX, Color.BLACK, 10, 0.1, 0, 0);
        dsNotFocused = new DropShadow(BlurType.THREE_PASS_BOX, Color.DARKGREY, 10, 0.0, 0, 0);
        
        this.reduceBtn = new Button(null, new FontIcon(Ionicons.ION_MINUS_ROUND));
        this.restoreBtn = new Button(null, new FontIcon(Ionicons.ION_IOS_BROWSERS_OUTLINE));
        this.maximizeBtn = new Button(null, new FontIcon(Ionicons.ION_ANDROID_CHECKBOX_OUTLINE_BLANK));
        // Its graphic comes from updateCloseBtn, which runs now and again on every change of
        // utility.
        this.closeBtn = new Button();

        utility.addListener((obs, ov, nv)->{
            updateCloseBtn();
        });
        updateCloseBtn();
        // Binding managed as well as visible means a hidden button leaves no gap in the HBox.
        reduceBtn.managedProperty().bind(utility.not().and(reducible));
        reduceBtn.visibleProperty().bind(utility.not().and(reducible));
        // Restore and maximize use opposite maximized conditions, so at most one of them is shown
        // at any time.
        restoreBtn.managedProperty().bind(utility.not().and(maximized));
        restoreBtn.visibleProperty().bind(utility.not().and(maximized));
        maximizeBtn.managedProperty().bind(utility.not().and(maximized.not()));
        maximizeBtn.visibleProperty().bind(utility.not().and(maximized.not()));

        // Each button acts on the stage returned by getWindow. Restore and maximize only flip
        // maximized, and its listener does the actual resizing.
        reduceBtn.setOnAction((e)->{
            getWindow().setIconified(true);
        });
        restoreBtn.setOnAction((e)->{
                maximized.set(false);
            });
        maximizeBtn.setOnAction((e)->{
            maximized.set(true);
            });
        // Fires a close request instead of closing the window directly, so that a handler set with
        // setOnCloseRequest can consume the event and keep the window open.
        closeBtn.setOnAction((e)->{
            getWindow().fireEvent(new WindowEvent(getWindow(), WindowEvent.WINDOW_CLOSE_REQUEST));
        });
        final String windowBtn = "windowBtn";
        reduceBtn.getStyleClass().addAll(windowBtn, "reduceBtn");
        restoreBtn.getStyleClass().addAll(windowBtn, "minimizeBtn");
        maximizeBtn.getStyleClass().addAll(windowBtn, "maximizeBtn");
        closeBtn.getStyleClass().addAll(windowBtn, "closeBtn");

        // window buttons
        this.windowBtnPane = new HBox(reduceBtn, maximizeBtn, restoreBtn, closeBtn);
        // Order in the HBox is reduce, maximize, restore, close. The bindings above show only one
        // of maximize and restore.
        windowBtnPane.getStyleClass().add("windowButtonContainer");
        this.windowBtnPane.setCursor(Cursor.DEFAULT);
        // Right-aligns the buttons inside the shadow gap. For example, a floating pane 800 wide
        // with a button row 120 wide puts the row at x = 800 - 10 - 120 = 670.
        windowBtnPane.translateXProperty().bind(widthProperty()
                                                 .subtract(shadowWidthEff)
                                                 .subtract(windowBtnPane.widthProperty()));
        windowBtnPane.translateYProperty().bind(shadowWidthEff);

        // Children paint in this order, so the shadow lies under the content and the buttons lie
        // on top of it.
        getChildren().addAll(shadowRectangle, container, windowBtnPane);
        
        // The test always subtracts SHADOW_WIDTH, even when maximized, so the double-click zone is
        // scene y < 30 in every state. Each qualifying double click flips maximized.
        setOnMouseClicked((mouseEvent) -> {
            final Stage window = getWindow();
            // double click
            if (mouseEvent.getSceneY() - SHADOW_WIDTH < MAXIMIZE_BORDER
                    && mouseEvent.getClickCount() > 1
                    && window != null) {
                // maximize
                maximized.set(!maximized.get());
                mouseEvent.consume();
            }
        });

        // Only chooses the cursor. The drag handler later reads that cursor to decide between
        // resizing and moving. When the handler returns early the current cursor is left as it is.
        setOnMouseMoved((mouseEvent) -> {
            // if window not resizable return
            if (getWindow() == null || maximized.get() || !getWindow().isResizable()) return;

            // Mouse x and y are local to this pane, and the pane's size comes from its bounds in
            // the parent. Left and right are tested first, so a corner gives a diagonal cursor.
            // For example, x = 795 in a pane 800 wide is on the right edge, and with y = 3 it
            // gives NE_RESIZE.
            final Bounds boundsInParent = getBoundsInParent();
            if (isRightEdge(mouseEvent, boundsInParent)) {
                if (isTopEdge(mouseEvent))
                    setCursor(Cursor.NE_RESIZE);
                else if (isBottomEdge(mouseEvent, boundsInParent))
                    setCursor(Cursor.SE_RESIZE);
                else
                    setCursor(Cursor.E_RESIZE);
            } else if (isLeftEdge(mouseEvent)) {
                if (isTopEdge(mouseEvent))
                    setCursor(Cursor.NW_RESIZE);
                else if (isBottomEdge(mouseEvent, boundsInParent))
                    setCursor(Cursor.SW_RESIZE);
                else
                    setCursor(Cursor.W_RESIZE);
            } else if (isTopEdge(mouseEvent))
                setCursor(Cursor.N_RESIZE);
            else if (isBottomEdge(mouseEvent, boundsInParent))
                setCursor(Cursor.S_RESIZE);
            else
                setCursor(Cursor.DEFAULT);

        });

        // Records where the press happened and arms the drag handler. Non-primary presses, and
        // presses while there is no window, leave resizing unchanged.
        setOnMousePressed((mouseEvent) -> {
            final Stage stage = getWindow();
            // if primary button and stage not null
            if (mouseEvent.isPrimaryButtonDown() && stage != null) {
                initX = mouseEvent.getScreenX();
                initY = mouseEvent.getScreenY();
                resizing = true;
                mouseEvent.consume();
            }
        });

        // Works out the per-event mouse movement, then either moves the stage, leaves maximized
        // state, resizes along the edges shown by the cursor, leaves a docked state, or moves the
        // stage and tests for a snap.
        setOnMouseDragged((mouseEvent) -> {
            final Stage stage = getWindow();

            // if stage not null & primaryButtonDown & resizing
            if (stage != null && mouseEvent.isPrimaryButtonDown() && resizing) {
                // not manage full screen
                if (stage.isFullScreen()) return;
                // no modification
                if (mouseEvent.isStillSincePress()) return;
                
                // A full-screen stage and a mouse that has not moved since the press return before
                // the next two lines, so initX and initY keep their old values in those cases.
                double newX = mouseEvent.getScreenX();
                double newY = mouseEvent.getScreenY();
                double deltax = newX - initX;
                double deltay = newY - initY;
                initX = newX;
                initY = newY;

                // if window is not resizable => move window
                if (!stage.isResizable()) {
                    // A stage that is not resizable is only moved by the delta, with no resizing
                    // and no dock test.
                    stage.setX(stage.getX() + deltax);
                    stage.setY(stage.getY() + deltay);
                    return;
                }

                // maximized
                if (maximized.get()) {
                    // The pointer's fraction across the window is taken while it is still
                    // maximized. For example, x = 960 on a 1920-wide window gives 0.5, and after
                    // restoring to 800 wide the stage x becomes screenX - 400, keeping the pointer
                    // in the same relative place.
                    final double xRatio = mouseEvent.getX() / stage.getWidth();
                    final double yRatio = mouseEvent.getY() / stage.getHeight();

                    // The maximized listener runs restoreBounds here, so stage.getWidth() below
                    // already returns the restored width.
                    maximized.set(false);

                    // set position
                    stage.setX(mouseEvent.getScreenX() - xRatio * stage.getWidth());
                    stage.setY(mouseEvent.getScreenY() - yRatio * stage.getHeight());
                    return;
                }
                
                // The cursor left by the last mouse move chooses the mode. DEFAULT, or any cursor
                // not listed, means move.
                final Cursor cursor = getCursor();

                if (Cursor.E_RESIZE.equals(cursor)) {
                    // expand right
                    setStageWidth(stage, stage.getWidth() + deltax);
                } else if (Cursor.NE_RESIZE.equals(cursor)) {
                    // expand right + expand north
                    setStageHeight(stage, stage.getHeight() - deltay);
                    // Growing the height by -deltay and moving y by deltay keeps the bottom edge
                    // in place. For example, dragging up 5 px gives deltay = -5, so the height
                    // grows by 5 and y moves up by 5.
                    stage.setY(stage.getY() + deltay);
                    setStageWidth(stage, stage.getWidth() + deltax);
                } else if (Cursor.SE_RESIZE.equals(cursor)) {
                    // expand right + expand south
                    setStageWidth(stage, stage.getWidth() + deltax);
                    setStageHeight(stage, stage.getHeight() + deltay);
                } else if (Cursor.S_RESIZE.equals(cursor)) {
                    // expand south
                    setStageHeight(stage, stage.getHeight() + deltay);
                } else if (Cursor.W_RESIZE.equals(cursor)) {
                    // expand left
                    setStageWidth(stage, stage.getWidth() - deltax);
                    // Shrinking the width by deltax and shifting x by deltax keeps the right edge
                    // fixed while the left edge follows the pointer.
                    stage.setX(stage.getX() + deltax);
                } else if (Cursor.SW_RESIZE.equals(cursor)) {
                    // expand left + expand south
                    setStageWidth(stage, stage.getWidth() - deltax);
                    stage.setX(stage.getX() + deltax);
                    setStageHeight(stage, stage.getHeight() + deltay);
                } else if (Cursor.NW_RESIZE.equals(cursor)) {
                    // expand left + expand north
                    setStageWidth(stage, stage.getWidth() - deltax);
                    stage.setX(stage.getX() + deltax);
                    setStageHeight(stage, stage.getHeight() - deltay);
                    stage.setY(stage.getY() + deltay);
                } else if (Cursor.N_RESIZE.equals(cursor)) {
                    // expand north
                    setStageHeight(stage, stage.getHeight() - deltay);
                    stage.setY(stage.getY() + deltay);
                } else {
                    // move window
                    // dock ?
                    if (dock.get() != DockSide.NONE) {
                        // Dragging a docked window first undocks it and restores the saved size,
                        // keeping the pointer at the same relative spot, just as for a maximized
                        // window.
                        dock.set(DockSide.NONE);

                        // restore stage position & remove borders
                        final double xRatio = mouseEvent.getX() / stage.getWidth();
                        final double yRatio = mouseEvent.getY() / stage.getHeight();
                        restoreBounds();

                        // set position
                        stage.setX(mouseEvent.getScreenX() - xRatio * stage.getWidth());
                        stage.setY(mouseEvent.getScreenY() - yRatio * stage.getHeight());
                    } else {
                        // A plain move shifts the stage by the delta, then testDock shows or hides
                        // the snap outline according to where the pointer is.
                        stage.setX(stage.getX() + deltax);
                        stage.setY(stage.getY() + deltay);

                        // test if maximized or docked
                        testDock(mouseEvent);
                    }
                }
                mouseEvent.consume();
            }
        });

        // Ends the gesture. If the snap outline is showing, the window takes the target it marks:
        // TOP maximizes, LEFT and RIGHT dock to that half of the screen.
        setOnMouseReleased((mouseEvent) -> {
            resizing = false;

            final Stage stage = getWindow();
            // if stage not null
            if (stage != null && stage.isResizable()) {
                setCursor(Cursor.DEFAULT);
                // Reset after the gesture. The next press overwrites them before any drag reads
                // them.
                initX = -1;
                initY = -1;

                if (dockFeedbackPopup.isShowing()) {
                    // maximize
                    if (lastDocked == DockSide.TOP) {
                        // Maximizing through the property lets its listener save the bounds and
                        // choose the screen, instead of copying the popup geometry.
                        maximized.set(true);
                    } else {
                        // The geometry is saved before the stage is moved, so a later undock
                        // restores the position from before the snap.
                        dock.set(lastDocked);

                        saveBounds(); // backup current position

                        // change stage position
                        stage.setX(dockFeedbackPopup.getX());
                        stage.setY(dockFeedbackPopup.getY());
                        setStageWidth(stage, dockFeedbackPopup.getWidth());
                        setStageHeight(stage, dockFeedbackPopup.getHeight());
                    }
                }
                // Hides the outline whether or not it was used.
                setDockFeedbackInvisible();
            }
        });

        // Creates the hidden feedback stage once. It is reused for every later snap.
        buildDockFeedbackStage();
    }

    /**
     * Puts a fresh icon on the close button: an outline close icon when utility is true, another
     * close icon when it is false.
     */
    private void updateCloseBtn() {
        if(utility.get()) closeBtn.setGraphic(new FontIcon(Ionicons.ION_IOS_CLOSE_OUTLINE));
        else closeBtn.setGraphic(new FontIcon(Ionicons.ION_ANDROID_CLOSE));
    }
    
    /**
     * Overlap area of two rectangles, or 0 if they do not overlap or only touch. Here bottom and
     * top mean the smaller and larger y. For example, (0,0,100,100) and (50,50,100,100) overlap
     * from 50 to 100 on both axes, giving 2500.
     */
    private static double getIntersectionArea(final Rectangle2D r1, final Rectangle2D r2) {
        final double left = Math.max(r1.getMinX(), r2.getMinX());
        final double right = Math.min(r1.getMaxX(), r2.getMaxX());
        final double bottom = Math.max(r1.getMinY(), r2.getMinY());
        final double top = Math.min(r1.getMaxY(), r2.getMaxY());

        if (left < right && bottom < top)
            return (right - left) * (top - bottom);
        else
            return 0;
    }

    // dock feedback
    void buildDockFeedbackStage() {
        // A transparent stage holding a stroked, unfilled rounded rectangle. It stays hidden until
        // setDockFeedbackVisible shows, places and sizes it.
        this.dockFeedbackPopup = new Stage(StageStyle.TRANSPARENT);
        this.dockFeedback = new Rectangle(0, 0, 100, 100);
        dockFeedback.setArcHeight(10);
        dockFeedback.setArcWidth(10);
        dockFeedback.setFill(Color.TRANSPARENT);
        dockFeedback.setStroke(Color.BLACK);
        dockFeedback.setStrokeWidth(2);
        dockFeedback.setCache(true);
        dockFeedback.setCacheHint(CacheHint.SPEED);
        // The shadow is offset by 3,3 so the outline stands out against whatever is behind it.
        dockFeedback.setEffect(new DropShadow(BlurType.TWO_PASS_BOX, Color.BLACK, 10, 0.2, 3, 3));
        dockFeedback.setMouseTransparent(true);
        final BorderPane borderpane = new BorderPane();
        borderpane.setStyle("-fx-background-color:transparent");
        borderpane.setCenter(dockFeedback);
        // The transparent stage style, the transparent scene fill and the transparent pane
        // background together leave only the outline and its shadow visible.
        final Scene scene = new Scene(borderpane);
        scene.setFill(Color.TRANSPARENT);

        dockFeedbackPopup.setScene(scene);
        // The first size comes from the 100x100 rectangle. setDockFeedbackVisible replaces it each
        // time the popup is shown.
        dockFeedbackPopup.sizeToScene();
    }

    /**
     * Side reported by the most recent testDock. The release handler reads it to choose between
     * maximizing and docking, and testDock uses it to avoid showing the same outline again.
     */
    DockSide lastDocked;

    /**
     * Test if we can dock the window
     */
    void testDock(final MouseEvent mouseEvent) {
        // Works out the snap target for the pointer's screen: its left half, its right half, or
        // all of its visual bounds for TOP. For example, visual bounds (0,0,1920,1040) with RIGHT
        // give x = 960, width 960 and height 1040. Any other side hides the outline. With no
        // window the method still runs, since it returns early only for a stage that is not
        // resizable.
        final Stage stage = getWindow();
        // stage not resizable => not dockable
        if (stage != null && !stage.isResizable()) return;

        // The screen is null when the side is NONE, and it is read only in the branches for the
        // other sides.
        final Pair<Screen, DockSide> pair = getDockSide(mouseEvent);
        final Screen screen = pair.getFirst();
        final DockSide dockSide = pair.getSecond();

        final double x, y, width, height;
        if (dockSide == DockSide.LEFT) {
            // Returning while the pointer stays on the same side keeps the popup and its fade
            // animation from restarting on every drag event.
            if (lastDocked == DockSide.LEFT) return;
            final Rectangle2D visualBounds = screen.getVisualBounds();
            x = visualBounds.getMinX();
            y = visualBounds.getMinY();
            width = visualBounds.getWidth() / 2;
            height = visualBounds.getHeight();
            
            setDockFeedbackVisible(x, y, width, height);
        } else if (dockSide == DockSide.RIGHT) {
            if (lastDocked == DockSide.RIGHT) return;
            final Rectangle2D visualBounds = screen.getVisualBounds();
            x = visualBounds.getMinX() + visualBounds.getWidth() / 2;
            y = visualBounds.getMinY();
            width = visualBounds.getWidth() / 2;
            height = visualBounds.getHeight();
            
            setDockFeedbackVisible(x, y, width, height);
        } else if (dockSide == DockSide.TOP) {
            if (lastDocked == DockSide.TOP) return;
            final Rectangle2D visualBounds = screen.getVisualBounds();
            x = visualBounds.getMinX();
            y = visualBounds.getMinY();
            width = visualBounds.getWidth();
            height = visualBounds.getHeight();
            
            setDockFeedbackVisible(x, y, width, height);
            lastDocked = dockSide;
        } else {
            setDockFeedbackInvisible();
        }
        // Recorded for every outcome, NONE included, so moving away from an edge and back shows
        // the outline again.
        lastDocked = dockSide;
    }

    /**
     * Strictly inside the last RESIZE_PADDING pixels. For a pane 800 wide, this means 790 < x <
     * 800.
     */
    private static boolean isRightEdge(final MouseEvent mouseEvent, final Bounds boundsInParent) {
        return mouseEvent.getX() < boundsInParent.getWidth()
                && mouseEvent.getX() > boundsInParent.getWidth() - RESIZE_PADDING;
    }

    /**
     * True for 0 <= y < 10, the top band of the pane.
     */
    private static boolean isTopEdge(final MouseEvent mouseEvent) {
        return mouseEvent.getY() >= 0
                && mouseEvent.getY() < RESIZE_PADDING;
    }

    /**
     * Mirrors isRightEdge on the y axis: height - 10 < y < height.
     */
    private static boolean isBottomEdge(final MouseEvent mouseEvent, final Bounds boundsInParent) {
        return mouseEvent.getY() < boundsInParent.getHeight()
                && mouseEvent.getY() > boundsInParent.getHeight() - RESIZE_PADDING;
    }

    /**
     * True for 0 <= x < 10, the left band of the pane.
     */
    private static boolean isLeftEdge(final MouseEvent mouseEvent) {
        return mouseEvent.getX() >= 0
                && mouseEvent.getX() < RESIZE_PADDING;
    }

    /**
     * Shows the popup at the target rectangle and draws the outline 10 px inside it on every side.
     * For example, a target 960 wide gives an outline at x = 10 that is 940 wide.
     */
    public void setDockFeedbackVisible(final double x, final double y, final double width,
                                       final double height) {
        dockFeedbackPopup.show();
        dockFeedbackPopup.setX(x);
        dockFeedbackPopup.setY(y);
        dockFeedback.setX(10);
        dockFeedback.setY(10);
        dockFeedback.setHeight(height - 20);
        dockFeedback.setWidth(width - 20);
        dockFeedbackPopup.setWidth(width);
        dockFeedbackPopup.setHeight(height);
        dockFeedback.setOpacity(1.0);

        // Writes the outline and popup geometry to standard output each time the outline is shown.
        System.out.println("dock " + dockFeedback.getX() + " " + dockFeedback.getY() + " "
                + dockFeedback.getWidth() + " " + dockFeedback.getHeight());
        System.out.println("dockpopup " + dockFeedbackPopup.getX() + " " + dockFeedbackPopup.getY()
                + " " + dockFeedbackPopup.getWidth() + " " + dockFeedbackPopup.getHeight());

        // A new transition each time. It fades 0 to 1 in 200 ms, and three auto-reversed cycles go
        // in, out and in, so it ends fully opaque.
        dockFadeTransition = new FadeTransition();
        dockFadeTransition.setDuration(Duration.millis(200));
        dockFadeTransition.setNode(dockFeedback);
        dockFadeTransition.setFromValue(0D);
        dockFadeTransition.setToValue(1D);
        dockFadeTransition.setAutoReverse(true);
        dockFadeTransition.setCycleCount(3);
        dockFadeTransition.play();
    }

    /**
     * Stops the fade only when the popup was showing, so calling this while the popup is hidden
     * does nothing.
     */
    public void setDockFeedbackInvisible() {
        // hide dockPopup
        if (dockFeedbackPopup.isShowing()) {
            dockFeedbackPopup.hide();
            if(dockFadeTransition!=null)
                dockFadeTransition.stop();
        }
    }
    
    /**
     * NONE means floating. TOP maps to maximize on release, and LEFT and RIGHT dock to half a
     * screen.
     */
    enum DockSide {
        NONE,
        TOP,
        RIGHT,
        LEFT;
    }
    
    /**
     * Looks for the first screen whose visual bounds contain the pointer, then checks the edges by
     * exact equality, so a side is reported only when the pointer is pushed right against it. The
     * left edge is tested before the right and both before the top, so the top-left corner gives
     * LEFT.
     */
    private static Pair<Screen, DockSide> getDockSide(final MouseEvent mouseEvent) {
        final List<Screen> screens = Screen.getScreens();

        for (Screen screen : screens) {
            final Rectangle2D visualBounds = screen.getVisualBounds();

            if (visualBounds.contains(mouseEvent.getScreenX(), mouseEvent.getScreenY())) {
                if (mouseEvent.getScreenX() == visualBounds.getMinX())
                    return new Pair<Screen, DockSide>(screen, DockSide.LEFT);
                if (mouseEvent.getScreenX() == visualBounds.getMaxX() - 1) // -1 mouse coordinate ?!
                    return new Pair<Screen, DockSide>(screen, DockSide.RIGHT);
                if (mouseEvent.getScreenY() == visualBounds.getMinY())
                    return new Pair<Screen, DockSide>(screen, DockSide.TOP);
            }
        }
        // No screen contains the pointer, or the pointer is not on one of those edges.
        return new Pair<Screen, DockSide>(null, DockSide.NONE);
    }

    /**
     * Runs when the scene or its window changes. With a window, it binds the shadow effect to the
     * window's focus, disables reduce for a modal window, and ties the restore and maximize
     * buttons' disabled state to the window being resizable.
     */
    private void updateWindow() {
        final Stage window = getWindow();

        if (window != null) {
            // window shadow focused
            shadowRectangle.effectProperty().bind(new When(window.focusedProperty()).then(dsFocused).otherwise(dsNotFocused));

            // reduce
            reduceBtn.setDisable(window.getModality() != Modality.NONE);
            // minimize, following resizable also when it changes after the scene is set
            restoreBtn.disableProperty().bind(window.resizableProperty().not());
            // Calling bind on a new window replaces the earlier binding, so only the current
            // window is followed.
            maximizeBtn.disableProperty().bind(window.resizableProperty().not());
        }
    }

    private Stage getWindow() {
        // Returns null without a scene, or with a scene that has no window. The cast throws
        // ClassCastException if the window is not a Stage.
        if (getScene() != null)
            return (Stage) getScene().getWindow();
        else
            return null;
    }

    private void saveBounds() {
        final Stage stage = getWindow();

        // Overwrites any earlier saved geometry. Without a stage, the old value is kept.
        if (stage != null)
            savedBounds = new Rectangle2D(stage.getX(), stage.getY(), stage.getWidth(), stage.getHeight());
    }

    /**
     * Clamps the request to at least the larger of the stage's minWidth and MIN_SIZE. For example,
     * asking for 10 with minWidth 0 gives 21.
     */
    private static void setStageWidth(final Stage stage, final double width) {
        stage.setWidth(Math.max(width, Math.max(stage.getMinWidth(), MIN_SIZE)));
    }

    private static void setStageHeight(final Stage stage, final double height) {
        stage.setHeight(Math.max(height, Math.max(stage.getMinHeight(), MIN_SIZE)));
    }

    /**
     * restore stage position & remove borders
     */
    private void restoreBounds() {
        final Stage stage = getWindow();

        // savedBounds is cleared after use, so a second call with nothing new saved leaves the
        // stage where it is.
        if (stage != null && savedBounds != null) {
            stage.setX(savedBounds.getMinX());
            stage.setY(savedBounds.getMinY());
            setStageWidth(stage, savedBounds.getWidth());
            setStageHeight(stage, savedBounds.getHeight());
            savedBounds = null;
        }
    }

    public void setContent(final Node content) {
        // setAll replaces any earlier content, so the container holds one node at a time.
        container.getChildren().setAll(content);
    }

    public void showWindowBtn(final boolean b) {
        // Changes managed along with visible, so the hidden row does not take up layout space.
        windowBtnPane.setVisible(b);
        windowBtnPane.setManaged(b);
    }

    public void setUtility(final boolean utility) {
        this.utility.set(utility);
    }
    
    public boolean isUtility(){
        return utility.get();
    }

    public BooleanProperty utilityProperty() {
        return utility;
    }

    public void setMaximized(final boolean maximized) {
        this.maximized.set(maximized);
    }
    
    public boolean isMaximized(){
        return maximized.get();
    }

    public BooleanProperty maximizedProperty() {
        return maximized;
    }

    public void setReducible(final boolean reducible){
        this.reducible.set(reducible);
    }
    
    private static Rectangle2D getNearestScreen(final Rectangle2D bounds) {
        // Sorted by squared distance between the centre of each screen's full bounds and the
        // centre of the given rectangle. The visual bounds of the closest screen are returned.
        // Each difference of coordinate sums halved is the distance between centres on one axis.
        final List<Screen> screens = new ArrayList<>(Screen.getScreens());
        screens.sort((s1, s2) -> {
            double x1 = (s1.getBounds().getMinX() + s1.getBounds().getMaxX() - bounds.getMinX() - bounds.getMaxX()) / 2;
            double y1 = (s1.getBounds().getMinY() + s1.getBounds().getMaxY() - bounds.getMinY() - bounds.getMaxY()) / 2;
            double x2 = (s2.getBounds().getMinX() + s2.getBounds().getMaxX() - bounds.getMinX() - bounds.getMaxX()) / 2;
            double y2 = (s2.getBounds().getMinY() + s2.getBounds().getMaxY() - bounds.getMinY() - bounds.getMaxY()) / 2;
            return Double.compare(x1 * x1 + y1 * y1, x2 * x2 + y2 * y2);
        });
        return screens.get(0).getVisualBounds();
    }

    // test if stage always visible => recenter primary screen
    private static Rectangle2D checkBounds(final Rectangle2D bounds) {
        final List<Screen> screens = Screen.getScreensForRectangle(bounds);

        // A rectangle touching no screen is centred on the primary screen's visual bounds with its
        // size kept. For example, primary (0,0,1920,1040) with 800x600 gives x = (1920 - 800) / 2
        // = 560 and y = (1040 - 600) / 2 = 220.
        if (screens.isEmpty()) {
            Screen primary = Screen.getPrimary();
            return new Rectangle2D(
                    (primary.getVisualBounds().getMinX() + primary.getVisualBounds().getMaxX() - bounds.getWidth()) / 2,
                    (primary.getVisualBounds().getMinY() + primary.getVisualBounds().getMaxY() - bounds.getHeight()) / 2,
                    bounds.getWidth(), bounds.getHeight());
        } else
            return bounds;
    }

    public UndecoratorStatus getStatus() {
        final Stage stage = getWindow();
        final double x;
        final double y;
        final double width;
        final double height;
        // bounds saved before maximize
        if (savedBounds != null && maximized.get()) {
            // A maximized window reports its size from before maximizing, so restoring the status
            // gives back a normal-sized window. A docked window is not maximized and reports its
            // current docked geometry.
            x = savedBounds.getMinX();
            y = savedBounds.getMinY();
            width = savedBounds.getWidth();
            height = savedBounds.getHeight();
        } else if (stage != null) {
            x = stage.getX();
            y = stage.getY();
            width = stage.getWidth();
            height = stage.getHeight();
        } else {
            // Without a window there is no position, so the status takes position 0,0 and the
            // container's current size.
            x = 0;
            y = 0;
            width = container.getWidth();
            height = container.getHeight();
        }
        return new UndecoratorStatus(x, y, width, height, maximized.get(), dock.get());
    }

    public void setStatus(final UndecoratorStatus status) {
        // Null is ignored. Otherwise the geometry is applied first, then the flags.
        if(status==null) return;
        
        Rectangle2D restored = null;
        final Stage stage = getWindow();
        if (stage != null) {
            // Geometry that would be off every screen is moved to the centre of the primary screen
            // before it is applied.
            final Rectangle2D checkedBounds = checkBounds(new Rectangle2D(status.getX(), status.getY(), status.getWidth(), status.getHeight()));
            stage.setX(checkedBounds.getMinX());
            stage.setY(checkedBounds.getMinY());
            setStageWidth(stage, checkedBounds.getWidth());
            setStageHeight(stage, checkedBounds.getHeight());
            // Taken from the stage after the clamping helpers have run, so it is the geometry the
            // stage actually got.
            restored = new Rectangle2D(stage.getX(), stage.getY(), stage.getWidth(), stage.getHeight());
        }

        // Changing maximized to true runs its listener, which saves the geometry just applied and
        // fills the screen. Setting dock only changes the property and does not move the stage.
        maximized.set(status.isMaximized());
        dock.set(status.getDock());
        // Keeps the geometry just applied as the one to return to when the window leaves its
        // maximized or docked state. Without a stage this sets savedBounds to null.
        if(maximized.get() || dock.get()!=DockSide.NONE)
            savedBounds = restored; // to restore to remembered position when maximized
    }
}
