/*
 * A compact color chooser: a ColorPicker and a button that opens a popup for picking a color by
 * light wavelength. All controls share two properties. The wavelength (slider, text field, preset
 * buttons) pushes its mapped color into the color property, while the picker and the white button
 * set the color directly. Any color change calls updateUI, which repaints the popup's preview
 * label and picks its text. Opening the popup also calls updateUI, then plays a scale-and-fade
 * entrance animation.
 */
package com.galrolia.utils.fx.widgets;

import com.galrolia.utils.fx.ColorUtils;
import com.galrolia.utils.fx.css.CSSConstants;
import com.galrolia.utils.fx.i18n.I18N;

import java.util.Locale;

import javafx.animation.FadeTransition;
import javafx.animation.Interpolator;
import javafx.animation.ParallelTransition;
import javafx.animation.ScaleTransition;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Popup;
import javafx.util.Duration;

public class CompactColorWidget extends HBox {

    private final ColorPicker localPicker;
    private final ObjectProperty<Color> color = new SimpleObjectProperty<>(Color.WHITE);
    /**
     * Starts at 500 to match the slider's starting value, so the two agree before any binding
     * update.
     */
    private final DoubleProperty wavelength = new SimpleDoubleProperty(500);

    // Popup related fields
    private final Popup wavelengthPopup;
    private final Label popupPreview;
    private final TextField popupWavelengthField;

    /**
     * Held in a field because the locale property only gets a WeakChangeListener wrapping it;
     * without this strong reference the lambda could be garbage-collected and locale changes would
     * stop refreshing the preview.
     */
    private final ChangeListener<Locale> localeListener = (obs, ov, nv) -> updateUI();
   

    public CompactColorWidget(double... standardWavelengths) {
        getStyleClass().add("compact-color-widget");

        // Color Picker
        this.localPicker = new ColorPicker();
        this.localPicker.valueProperty().bindBidirectional(color);

        // Wavelength selector button
        Button wavelengthBtn = new InscButton(I18N.createStringBinding(947));
        wavelengthBtn.getStyleClass().add(CSSConstants.BUTTON_SECONDARY);

        // Initialize popup
        wavelengthPopup = new Popup();
        wavelengthPopup.setAutoHide(true);

        // Popup content
        popupPreview = new Label();
        popupPreview.getStyleClass().add("color-preview-box");

        // Range 350 to 850 with start 500; the text field clamps typed values to the same bounds.
        Slider popupSlider = new Slider(350, 850, 500);
        popupSlider.getStyleClass().add("wavelength-popup-slider");

        popupSlider.valueProperty().bindBidirectional(wavelength);

        popupWavelengthField = new TextField(String.format("%.0f", wavelength.get()));
        popupWavelengthField.getStyleClass().add("popup-textfield");

        // Every wavelength change, whether from the slider, the field or a preset, lands here and
        // recomputes the color. The text is left alone while the field has focus so the user's
        // typing is not overwritten.
        wavelength.addListener((obs, oldValue, newValue) -> {
            // update text field if not focused
            if (!popupWavelengthField.isFocused()) {
                 popupWavelengthField.setText(String.format("%.0f", newValue.doubleValue()));
            }
            color.set(ColorUtils.wavelengthToColor(newValue.doubleValue()));
        });
        
        popupWavelengthField.setOnAction(e -> {
            try {
                double val = Double.parseDouble(popupWavelengthField.getText());
                // Clamps into the slider range, e.g. 900 becomes 850 and 200 becomes 350. Text
                // that does not parse is ignored and left in the field as typed.
                wavelength.setValue(Math.max(350, Math.min(850, val)));
                // Focus stays on field, popup stays open.
            } catch (Exception ex) {
                // Ignore invalid input
            }
        });

        Label titleLabel = new InscLabel(I18N.createStringBinding(885));
        titleLabel.getStyleClass().add("popup-title");

        // Standard wavelength buttons
        FlowPane standardWavelengthsRow = new FlowPane();
        standardWavelengthsRow.getStyleClass().add("wavelength-standard-row");
        for (double wl : standardWavelengths) {
            Button wlBtn = new Button(String.format("%.0f", wl));
            wlBtn.getStyleClass().add("mini-wl-button");
            wlBtn.setOnAction(e -> {
                wavelength.setValue(wl);
                // Needed even though the wavelength listener also sets the color. If the
                // wavelength already equals wl (say, after the white button was pressed), setValue
                // fires no change event and the color would stay white.
                color.set(ColorUtils.wavelengthToColor(wl));
                // Popup stays open
            });
            setupButtonInteraction(wlBtn);
            standardWavelengthsRow.getChildren().add(wlBtn);
        }

        Button whiteButton = new InscButton(I18N.createStringBinding(895));
        // Changes only the color; the wavelength keeps its last value, so the slider and field
        // still show it.
        whiteButton.setOnAction(e -> color.set(Color.WHITE));
        whiteButton.getStyleClass().add("mini-wl-button");
        setupButtonInteraction(whiteButton);
        standardWavelengthsRow.getChildren().add(whiteButton);

        HBox wavelengthRow = new HBox(popupWavelengthField, new InscLabel(I18N.createStringBinding(489)));
        wavelengthRow.getStyleClass().add("wavelength-row");
        
        VBox popupContent = new VBox(
            titleLabel,
            popupPreview,
            popupSlider,
            wavelengthRow,
            standardWavelengthsRow
        );
        popupContent.getStyleClass().add("wavelength-popup");
        
        StackPane rootContainer = new StackPane(popupContent);
        rootContainer.getStyleClass().add("wavelength-popup-root");
        wavelengthPopup.getContent().add(rootContainer);

        wavelengthBtn.setOnAction(e -> {
            if (wavelengthPopup.isShowing()) {
                wavelengthPopup.hide();
            } else {
                // Refreshes the preview before showing, since the color may have changed while the
                // popup was hidden.
                updateUI();
                 // Emulate "centered" behavior
                double targetWidth = 340; 
                double targetHeight = 500; 

                javafx.geometry.Bounds btnBounds = wavelengthBtn.localToScreen(wavelengthBtn.getBoundsInLocal());
                // Centers an assumed 340x500 box on the button's screen center. For example, a
                // button at minX 100 and width 80 gives 100 + 40 - 170 = -30.
                double popupX = btnBounds.getMinX() + (btnBounds.getWidth() / 2) - (targetWidth / 2);
                double popupY = btnBounds.getMinY() + (btnBounds.getHeight() / 2) - (targetHeight / 2);

                wavelengthPopup.show(wavelengthBtn, popupX, popupY);
                
                if (wavelengthPopup.getScene() != null) {
                    // Clears the scene's default fill so only the styled root container paints.
                    wavelengthPopup.getScene().setFill(Color.TRANSPARENT);
                }

                // Reset on every opening so the entrance animation always starts from nothing,
                // even if a previous run ended at full size.
                popupContent.setScaleX(0);
                popupContent.setScaleY(0);
                popupContent.setOpacity(0);

                ScaleTransition st = new ScaleTransition(Duration.millis(400), popupContent);
                st.setToX(1);
                st.setToY(1);
                st.setInterpolator(new Interpolator() {
                    @Override protected double curve(double t) {
                        // Pre-decrements t, so this computes (t-1)²·(2.5(t-1)+1.5)+1: 0 at t=0, 1
                        // at t=1, and about 1.04 at t=0.8. The popup briefly overshoots full size
                        // before settling.
                        return --t * t * (2.5 * t + 1.5) + 1;
                    }
                });

                FadeTransition ft = new FadeTransition(Duration.millis(200), popupContent);
                ft.setToValue(1);

                ParallelTransition pt = new ParallelTransition(st, ft);
                pt.play();
            }
        });

        HBox controls = new HBox(localPicker, wavelengthBtn);
        controls.getStyleClass().add("compact-color-controls");

        getChildren().add(controls);
        color.addListener((obs, oldV, newV) -> updateUI());
        I18N.localeProperty().addListener(new WeakChangeListener<>(localeListener));
        updateUI();

    }

    /* ---------- API ---------- */
    public ObjectProperty<Color> colorProperty() { return color; }
    public Color getValue() { return color.get(); }
    public void setValue(Color value) { color.set(value); }

    public DoubleProperty wavelengthProperty() { return wavelength; }

    /* ---------- UI Update ---------- */
    private void updateUI() {
        Color c = color.get();

        // Perceived luminance using the 0.299/0.587/0.114 weights. Yellow (1,1,0) gives 0.886, so
        // its text is black; pure blue gives 0.114, so its text is white.
        double brightness =
                c.getRed() * 0.299 +
                c.getGreen() * 0.587 +
                c.getBlue() * 0.114;

        Color textFill = brightness > 0.6 ? Color.BLACK : Color.WHITE;
        popupPreview.setTextFill(textFill);

        // White is checked first, so it wins over the wavelength label. The wavelength label
        // appears only if the color equals the wavelength's mapped color exactly; a color chosen
        // in the picker falls through to the third text.
        if (c.equals(Color.WHITE)) {
            popupPreview.setText(I18N.get(895));
        } else if (c.equals(ColorUtils.wavelengthToColor(wavelength.get()))) {
            popupPreview.setText(String.format("%.0f nm", wavelength.get()));
        } else {
            popupPreview.setText(I18N.get(946));
        }

        String hexColor = toHexString(c);
        String textColorHex = toHexString(textFill);
        popupPreview.setStyle("-fx-background-color: " + hexColor + ";" +
                              "-fx-text-fill: " + textColorHex + ";");
    }

    /* ---------- Interaction ---------- */
    private void setupButtonInteraction(Button btn) {
        // Grows the button 5% on hover and shrinks it back on exit. Each event starts a new
        // transition from the current scale, so quick enter/exit sequences blend smoothly.
        btn.setOnMouseEntered(e -> {
            ScaleTransition st = new ScaleTransition(Duration.millis(200), btn);
            st.setToX(1.05);
            st.setToY(1.05);
            st.play();
        });
        btn.setOnMouseExited(e -> {
            ScaleTransition st = new ScaleTransition(Duration.millis(200), btn);
            st.setToX(1.0);
            st.setToY(1.0);
            st.play();
        });

    }

    /* ---------- Helpers ---------- */
    private String toHexString(Color color) {
        // Truncates each channel rather than rounding, e.g. 0.5·255 = 127.5 becomes 127 ("7F"),
        // while 1.0 gives "FF". Opacity is dropped.
        return String.format("#%02X%02X%02X",
                (int) (color.getRed() * 255),
                (int) (color.getGreen() * 255),
                (int) (color.getBlue() * 255));
    }


}
