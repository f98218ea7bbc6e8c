/*
 * Editable spinner for Integer values, optionally allowed to start empty. The constructor builds a
 * private value factory, gives it a converter that turns unparsable text into null, installs it,
 * and binds the editor's TextFormatter value to the factory value in both directions. The factory
 * clamps every non-null value into [min, max] through a value listener, moves the value when the
 * bounds change, and steps by whole multiples of the step. The tooltip is bound to the factory's
 * min, max and step properties, so it follows later changes.
 */
package com.galrolia.utils.fx.widgets;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.Tooltip;
import javafx.util.StringConverter;
import javafx.util.converter.IntegerStringConverter;

/**
 * Spinner for integer values. The value can be null (not a number)
 */
public class SpinnerInteger extends InscSpinner<Integer> {

    /**
     * Not nullable: an initial value that is null or outside the range is replaced by min snapped
     * to the step.
     */
    public SpinnerInteger(int min, int max, Integer initValue, int step) { 
        this(min, max, initValue, step, false);
    };
        
    /**
     * nullable only decides the initial value; once the spinner is built, text that does not parse
     * still becomes a null value through the converter.
     */
    public SpinnerInteger(int min, int max, Integer initValue, int step, boolean nullable) { 
        super();
        setEditable(true);

        GalroliaIntegerSpinnerValueFactory valueFactory = new GalroliaIntegerSpinnerValueFactory(min, max, initValue, step, nullable);
        // Replaces the factory's IntegerStringConverter. parseInt does not trim, so text such as "
        // 5" or an empty field becomes null instead of throwing.
        valueFactory.setConverter(new StringConverter<Integer>() {
            @Override
            public String toString(Integer object) {
                if (object == null) {
                    return "";
                }
                return Integer.toString(object);
            }

            @Override
            public Integer fromString(String string) {
                try {
                    return Integer.parseInt(string);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        });
        
        setValueFactory(valueFactory);
        
        valueFactory.setAmountToStepBy(step);

        // Built after setValueFactory because it reads the converter and starting value from the
        // installed factory.
        TextFormatter<Integer> formatter = new TextFormatter<>(getValueFactory().getConverter(), getValueFactory().getValue());
        getEditor().setTextFormatter(formatter);
        getValueFactory().valueProperty().bindBidirectional(formatter.valueProperty());

        // Create proper tooltip with dynamic bindings for value factory properties
        Tooltip tooltip = new Tooltip();
        // Bindings.format reads the property values, so the tooltip text is rebuilt whenever min,
        // max or step changes.
        tooltip.textProperty().bind(Bindings.format("Min: %d\nMax: %d\nStep: %d", 
            valueFactory.minProperty(), valueFactory.maxProperty(), valueFactory.amountToStepByProperty()));
        setTooltip(tooltip);
    };

    public SpinnerInteger(int min, int max, Integer initValue) { 
        this(min, max, initValue, 1);
    };

    /**
     * Goes through the factory, so its range listener clamps the value.
     */
    public void setValue(int value){
        getValueFactory().setValue(value);
    }

    protected GalroliaIntegerSpinnerValueFactory getIntegerValueFactory(){
        return (GalroliaIntegerSpinnerValueFactory) getValueFactory();
    }

    public void setMinValue(int minValue){
        getIntegerValueFactory().setMin(minValue);
    }

    public int getMinValue(){
        return getIntegerValueFactory().getMin();
    }

    public IntegerProperty minProperty(){
        return getIntegerValueFactory().minProperty();
    }

    // Similar methods for max
    public void setMaxValue(int maxValue){
        getIntegerValueFactory().setMax(maxValue);
    }

    public int getMaxValue(){
        return getIntegerValueFactory().getMax();
    }

    public IntegerProperty maxProperty(){
        return getIntegerValueFactory().maxProperty();
    }

    private static class GalroliaIntegerSpinnerValueFactory extends SpinnerValueFactory<Integer> {

        /**
         * Skipped while the value is null, including during the constructor. Otherwise a min above
         * max is reset to max, and a value below the new min is raised to it, e.g. value 3 with
         * min set to 5 gives 5.
         */
        private IntegerProperty min = new SimpleIntegerProperty(this, "min") {
            @Override protected void invalidated() {
                Integer currentValue = GalroliaIntegerSpinnerValueFactory.this.getValue();
                if (currentValue == null) {
                    return;
                }

                int newMin = get();
                if (newMin > GalroliaIntegerSpinnerValueFactory.this.getMax()) {
                    GalroliaIntegerSpinnerValueFactory.this.setMin(GalroliaIntegerSpinnerValueFactory.this.getMax());
                } else if (currentValue < newMin) {
                    GalroliaIntegerSpinnerValueFactory.this.setValue(newMin);
                }
            }
        };


        /**
         * A max below min is reset to min; otherwise a value above the new max is lowered to it.
         */
        private IntegerProperty max = new SimpleIntegerProperty(this, "max") {
            @Override protected void invalidated() {
                Integer currentValue = GalroliaIntegerSpinnerValueFactory.this.getValue();
                if (currentValue == null) {
                    return;
                }

                int newMax = get();
                if (newMax < GalroliaIntegerSpinnerValueFactory.this.getMin()) {
                    GalroliaIntegerSpinnerValueFactory.this.setMax(GalroliaIntegerSpinnerValueFactory.this.getMin());
                } else if (currentValue > newMax) {
                    GalroliaIntegerSpinnerValueFactory.this.setValue(newMax);
                }
            }
        };


        private IntegerProperty amountToStepBy = new SimpleIntegerProperty(this, "amountToStepBy");

        public GalroliaIntegerSpinnerValueFactory(int min, int max) {
            this(min, max, null);
        }


        public GalroliaIntegerSpinnerValueFactory(int min, int max, Integer initialValue) {
            this(min, max, initialValue, 1);
        }


        public GalroliaIntegerSpinnerValueFactory(int min, int max, Integer initialValue, int amountToStepBy){
            this(min, max, initialValue, amountToStepBy, false);
        }

        /**
         * Min and max are set while the value is still null, so their listeners do not check them
         * against each other.
         */
        public GalroliaIntegerSpinnerValueFactory(int min, int max, Integer initialValue, int amountToStepBy, boolean nullable) {
            setMin(min);
            setMax(max);
            setAmountToStepBy(amountToStepBy);
            setConverter(new IntegerStringConverter());
            valueProperty().addListener((obs, oldValue, newValue) -> {
                if (newValue == null) {
                    return;
                }
                if (newValue < getMin()) {
                    setValue(getMin());
                } else if (newValue > getMax()) {
                    setValue(getMax());
                }
            });
            
            // The clamping listener is already in place, but snapToStep keeps the result inside
            // the range by itself.
            if (initialValue != null && initialValue >= min && initialValue <= max) {
                // Snap to nearest amountToStepBy multiple
                setValue(snapToStep(initialValue));
            } else if (nullable) {
                setValue(null);
            } else {
                // Set to min, snapped to step
                setValue(snapToStep(min));
            }
        }

        /**
         * Rounds to the nearest multiple of the step counted from zero, not from min, then clamps
         * into the range. Example: step 5, range 0 to 20: 7 gives 5, 8 gives 10, and 23 gives 25
         * before being clamped to 20.
         */
        private int snapToStep(int value) {
            int step = getAmountToStepBy();
            int snapped = Math.round((float)value / step) * step;
            return Math.max(getMin(), Math.min(getMax(), snapped));
        }

        public final void setMin(int value) {
            min.set(value);
        }

        public final int getMin() {
            return min.get();
        }

        public final IntegerProperty minProperty() {
            return min;
        }


        public final void setMax(int value) {
            max.set(value);
        }

        public final int getMax() {
            return max.get();
        }

        public final IntegerProperty maxProperty() {
            return max;
        }

        public final void setAmountToStepBy(int value) {
            amountToStepBy.set(value);
        }

        public final int getAmountToStepBy() {
            return amountToStepBy.get();
        }

        public final IntegerProperty amountToStepByProperty() {
            return amountToStepBy;
        }


        /**
         * A null value starts at min. Otherwise the value drops by steps times the step; below min
         * it stays at min, or with wrap-around it becomes wrapValue plus one. Example: range 0 to
         * 10, step 1, value 0: newIndex is -1, wrapValue gives 9, and the result is 10.
         */
        @Override public void decrement(int steps) {
            if (getValue() == null) {
                setValue(getMin());
                return;
            }
            final int min = getMin();
            final int max = getMax();
            
            final int newIndex = getValue() - steps * getAmountToStepBy();
            setValue( newIndex >= min ? newIndex : isWrapAround() ? 
                ( wrapValue(newIndex, min, max) + 1 ) : min);
        }


        /**
         * Past max the value stays at max, or with wrap-around it becomes wrapValue minus one.
         * Examples with range 0 to 10: value 10 and step 1 give 11, then remainder 1, then 0;
         * value 9 and step 3 give 12, then 2, then 1.
         */
        @Override public void increment(int steps) {
            if (getValue() == null) {
                setValue(getMin());
                return;
            }
            final int min = getMin();
            final int max = getMax();
            
            final int currentValue = this.getValue();
            final int newIndex = currentValue + steps*getAmountToStepBy();
            setValue(newIndex <= max ? newIndex : isWrapAround() 
                ? ( wrapValue(newIndex, min, max) - 1 ) 
                    : max);
        }


        /**
         * Takes the remainder by max and, when it falls below min in a range where max is above
         * min, shifts it up by max minus min. A max of zero throws before the remainder would
         * divide by zero. Example: -1 with range 0 to 10 gives remainder -1, shifted to 9.
         */
        private static int wrapValue(int value, int min, int max) {
            if (max == 0) throw new RuntimeException();
            int r = value % max;
            if (r > min && max < min) {
                r = r + max - min; 
            } else if (r < min && max > min) {
                r = r + max - min; 
            }
            return r;
        }
    }
}
