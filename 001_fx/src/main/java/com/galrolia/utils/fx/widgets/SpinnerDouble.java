/*
 * Editable JavaFX spinner for Double values whose range and step live in a private value factory.
 * Constructors build the factory, attach a string converter, and then tie the editor's
 * TextFormatter value to the factory value in both directions, so committed text is parsed into
 * the value and stepping rewrites the text. The factory keeps the value inside [min, max] with a
 * listener that resets any out-of-range value to the nearest bound, and its min and max properties
 * push the value back in when the bounds move. Stepping uses BigDecimal arithmetic, and the
 * tooltip follows min, max and step through string properties formatted by the converter.
 */
package com.galrolia.utils.fx.widgets;

import com.galrolia.utils.fx.converter.DoubleStringConverter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;

import javafx.beans.binding.Bindings;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.Tooltip;
import javafx.util.StringConverter;

public class SpinnerDouble extends InscSpinner<Double> {

    /**
     * Bidirectional bindings hold their properties weakly, so the tooltip's object views of min,
     * max and step are kept here for as long as the spinner lives.
     */
    private ObjectProperty<Double> minObject, maxObject, stepObject;

    /**
     * Lets the displayed precision follow the step: the converter is built from the step, and
     * whenever the step later changes, the factory's converter is rebuilt from the new step. Only
     * the factory converter is swapped; the editor's TextFormatter and the tooltip strings keep
     * the converter created here.
     */
    public SpinnerDouble(double min, double max, Double initValue, double step) { 
        this(min, max, initValue, step, new DoubleStringConverter(step));
        getDoubleValueFactory().amountToStepByProperty().addListener((obs, oldValue, newValue) -> {
            if (newValue != null) {
                getDoubleValueFactory().setConverter(new DoubleStringConverter(newValue.doubleValue()));
            }
        });
    };

    /**
     * Formats with a fixed pattern, so the converter stays the same when the step changes.
     */
    public SpinnerDouble(double min, double max, Double initValue, double step, String format) { 
        this(min, max, initValue, step, new DoubleStringConverter(format));
    };

    /**
     * All other constructors end here. Order matters: the value factory must be installed before
     * the TextFormatter is built, because the formatter takes its converter and starting value
     * from getValueFactory().
     */
    public SpinnerDouble(double min, double max, Double initValue, double step, StringConverter<Double> converter) { 
        super();
        setEditable(true);
        GalroliaDoubleSpinnerValueFactory valueFactory = new GalroliaDoubleSpinnerValueFactory(min, max, initValue, step);
        // Replaces the two-decimal converter that the factory sets up in its own constructor.
        valueFactory.setConverter(converter);
        valueFactory.setAmountToStepBy(step);

        setValueFactory(valueFactory);
        

        TextFormatter<Double> formatter = new TextFormatter<>(getValueFactory().getConverter(), getValueFactory().getValue());
        getEditor().setTextFormatter(formatter);
        // Committed text becomes the formatter's value and flows into the factory value, where the
        // range listener may clamp it; value changes from stepping flow back and rewrite the
        // editor text.
        getValueFactory().valueProperty().bindBidirectional(formatter.valueProperty());

        // Create proper tooltip with dynamic bindings for value factory properties
        StringProperty  textMin = new SimpleStringProperty();
        minObject = getDoubleValueFactory().minProperty().asObject();
        // Each bound's text is produced with the same converter as the editor, so the tooltip
        // shows min, max and step formatted the same way.
        Bindings.bindBidirectional(textMin, minObject, converter);
        StringProperty  textMax = new SimpleStringProperty();
        maxObject = getDoubleValueFactory().maxProperty().asObject();
        Bindings.bindBidirectional(textMax, maxObject, converter);
        StringProperty  textStep = new SimpleStringProperty();
        stepObject = getDoubleValueFactory().amountToStepByProperty().asObject();
        Bindings.bindBidirectional(textStep, stepObject, converter);
        Tooltip tooltip = new Tooltip();
        // Bindings.format recomputes the tooltip whenever any of the three strings changes, so
        // later setMinValue, setMaxValue or setStep calls show up.
        tooltip.textProperty().bind(Bindings.format("Min: %s\nMax: %s\nStep: %s", textMin, textMax, textStep));
        setTooltip(tooltip);

        // Selecting the whole text on focus lets a new number replace the old one without deleting
        // first.
        getEditor().focusedProperty().addListener((obs, oldVal, newVal) -> {
            if (newVal) {
                getEditor().selectAll();
            }
        });
        
        // A click inside an already focused editor also selects everything, so the caret cannot be
        // placed by clicking.
        getEditor().setOnMouseClicked(e -> {
            getEditor().selectAll();
        });
    };

    /**
     * The step defaults to 1, which also makes the converter follow the step.
     */
    public SpinnerDouble(double min, double max, double initValue) { 
        this(min, max, initValue, 1);
    };

    /**
     * The cast holds because every constructor installs an GalroliaDoubleSpinnerValueFactory.
     */
    protected GalroliaDoubleSpinnerValueFactory getDoubleValueFactory(){
        return (GalroliaDoubleSpinnerValueFactory) getValueFactory();
    }

    /**
     * Raising min above the current value moves the value up to the new min through the factory's
     * min property.
     */
    public void setMinValue(double minValue){
        getDoubleValueFactory().setMin(minValue);
    }

    public double getMinValue(){
        return getDoubleValueFactory().getMin();
    }

    // Similar methods for max
    public void setMaxValue(double maxValue){
        getDoubleValueFactory().setMax(maxValue);
    }

    public double getMaxValue(){
        return getDoubleValueFactory().getMax();
    }

    // Similar methods for step
    public void setStep(double step){
        getDoubleValueFactory().setAmountToStepBy(step);
    }

    public double getStepValue(){
        return getDoubleValueFactory().getAmountToStepBy();
    }


    /**
     * Value factory holding min, max and step as observable properties. The value may be null, and
     * then the first step in either direction sets it to min.
     */
    private static class GalroliaDoubleSpinnerValueFactory extends SpinnerValueFactory<Double> {

        /**
         * Runs on every min change. With a null value nothing is checked, which is also the case
         * in the constructor, where min and max are set before any value exists. A min above max
         * is replaced by max, which fires this again with min equal to max and stops; otherwise a
         * value below the new min is raised, e.g. value 2 with min set to 5 gives 5.
         */
        private DoubleProperty min = new SimpleDoubleProperty(this, "min") {
            @Override protected void invalidated() {
                Double currentValue = GalroliaDoubleSpinnerValueFactory.this.getValue();
                if (currentValue == null) {
                    return;
                }

                double newMin = get();
                if (newMin > GalroliaDoubleSpinnerValueFactory.this.getMax()) {
                    GalroliaDoubleSpinnerValueFactory.this.setMin(GalroliaDoubleSpinnerValueFactory.this.getMax());
                } else if (currentValue < newMin) {
                    GalroliaDoubleSpinnerValueFactory.this.setValue(newMin);
                }
            }
        };


        /**
         * Mirror of min: a max below min is replaced by min, and a value above the new max is
         * lowered to it, e.g. value 8 with max set to 6 gives 6.
         */
        private DoubleProperty max = new SimpleDoubleProperty(this, "max") {
            @Override protected void invalidated() {
                Double currentValue = GalroliaDoubleSpinnerValueFactory.this.getValue();
                if (currentValue == null) {
                    return;
                }

                double newMax = get();
                if (newMax < GalroliaDoubleSpinnerValueFactory.this.getMin()) {
                    GalroliaDoubleSpinnerValueFactory.this.setMax(GalroliaDoubleSpinnerValueFactory.this.getMin());
                } else if (currentValue > newMax) {
                    GalroliaDoubleSpinnerValueFactory.this.setValue(newMax);
                }
            }
        };


        private DoubleProperty amountToStepBy = new SimpleDoubleProperty(this, "amountToStepBy");

        public GalroliaDoubleSpinnerValueFactory(double min, double max) {
            this(min, max, null);
        }


        public GalroliaDoubleSpinnerValueFactory(double min, double max, Double initialValue) {
            this(min, max, initialValue, 1d);
        }


        /**
         * Bounds and step are set first. The converter created here formats with at most two
         * decimals, and every SpinnerDouble constructor overwrites it.
         */
        public GalroliaDoubleSpinnerValueFactory(double min, double max, Double initialValue, double amountToStepBy) {
            setMin(min);
            setMax(max);
            setAmountToStepBy(amountToStepBy);
            setConverter(new StringConverter<Double>() {
                // Pattern: Decimal number with no more than 2 decimal places
                private final DecimalFormat df = new DecimalFormat("#.##");

                @Override public String toString(Double value) {
                    // If the specified value is null, return an empty string
                    if (value == null) {
                        return "";
                    }

                    // Otherwise, format the value with the decimal format
                    return df.format(value);
                }

                // Null, empty or whitespace-only text gives null, and text that DecimalFormat
                // cannot parse raises an unchecked exception wrapping the ParseException.
                @Override public Double fromString(String value) {
                    try {
                        // If the specified value is null or zero-length, return null
                        if (value == null) {
                            return null;
                        }

                        value = value.trim();

                        if (value.length() < 1) {
                            return null;
                        }
                        // Perform the requested parsing
                        return df.parse(value).doubleValue();
                    } catch (ParseException ex){
                        throw new RuntimeException(ex);
                    }
                }

            });

            // Clamps every non-null value written later, whether typed or stepped: with range 0 to
            // 10, a value of 15 is at once set again as 10, and that nested setValue passes the
            // check and ends the chain.
            valueProperty().addListener((obs, oldValue, newValue) -> {
                if (newValue == null){
                    return;
                }
                if (newValue < getMin()) {
                    setValue(getMin());
                } else if (newValue > getMax()) {
                    setValue(getMax());
                }
            });
            
            // A null or out-of-range initial value leaves the spinner empty rather than clamped.
            setValue((initialValue != null && initialValue >= min && initialValue <= max) ? initialValue : null); // todo: handle if initialValue is outside the range
        }

        public final void setMin(double value) {
            min.set(value);
        }

        public final double getMin() {
            return min.get();
        }

        public final DoubleProperty minProperty() {
            return min;
        }


        public final void setMax(double value) {
            max.set(value);
        }

        public final double getMax() {
            return max.get();
        }

        public final DoubleProperty maxProperty() {
            return max;
        }

        public final void setAmountToStepBy(double value) {
            amountToStepBy.set(value);
        }

        public final double getAmountToStepBy() {
            return amountToStepBy.get();
        }

        public final DoubleProperty amountToStepByProperty() {
            return amountToStepBy;
        }


        /**
         * Works in BigDecimal built from each double's shortest decimal text, so repeated steps do
         * not pile up binary rounding: 0.3 minus 0.1 gives exactly 0.2. Below min the result is
         * min, or max with wrap-around, so the rest of the step is dropped. Example: range 0 to 1,
         * step 0.1, value 0.1, decrement(2) gives -0.1, so 0 without wrap-around or 1 with it.
         */
        @Override public void decrement(int steps) {
            if (getValue() == null) {
                setValue(getMin());
                return;
            }
            BigDecimal currentValue = BigDecimal.valueOf(getValue());
            BigDecimal minBigDecimal = BigDecimal.valueOf(getMin());
            BigDecimal maxBigDecimal = BigDecimal.valueOf(getMax());
            BigDecimal amountToStepByBigDecimal = BigDecimal.valueOf(getAmountToStepBy());

            final BigDecimal newValue = currentValue.subtract(amountToStepByBigDecimal.multiply(BigDecimal.valueOf(steps)));

            setValue(newValue.compareTo(minBigDecimal) >= 0 ? newValue.doubleValue() :
                    isWrapAround() ?
                            wrapValue(newValue, minBigDecimal, maxBigDecimal).doubleValue() :
                            getMin());
        }


        /**
         * Same scheme upward: 0.1 plus 0.2 gives 0.3 rather than the double sum
         * 0.30000000000000004. Past max the result is max, or min with wrap-around.
         */
        @Override public void increment(int steps) {
            if (getValue() == null) {
                setValue(getMin());
                return;
            }
            BigDecimal currentValue = BigDecimal.valueOf(getValue());
            BigDecimal minBigDecimal = BigDecimal.valueOf(getMin());
            BigDecimal maxBigDecimal = BigDecimal.valueOf(getMax());
            BigDecimal amountToStepByBigDecimal = BigDecimal.valueOf(getAmountToStepBy());

            final BigDecimal newValue = currentValue.add(amountToStepByBigDecimal.multiply(BigDecimal.valueOf(steps)));

            setValue(newValue.compareTo(maxBigDecimal) <= 0 ? newValue.doubleValue() :
                    isWrapAround() ?
                            wrapValue(newValue, minBigDecimal, maxBigDecimal).doubleValue() :
                            getMax());
        }


        /**
         * Maps a value outside the range to the opposite bound and returns a value inside the
         * range unchanged.
         */
        private static BigDecimal wrapValue(BigDecimal value, BigDecimal min, BigDecimal max) {
            if (value.compareTo(min) < 0) {
                return max;
            } else if (value.compareTo(max) > 0) {
                return min;
            }
            return value;
        }
    }
}
