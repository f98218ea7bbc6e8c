/*
 * Editable spinner for Long values, built like the integer spinner but without snapping or a
 * nullable choice. The constructor installs a private value factory with a converter that maps
 * unparsable text to null, then binds the editor's TextFormatter value to the factory value in
 * both directions. The factory keeps non-null values inside [min, max] through a value listener
 * and bound listeners, and it steps with long arithmetic. The tooltip follows the min, max and
 * step properties.
 */
package com.galrolia.utils.fx.widgets;

import javafx.beans.binding.Bindings;
import javafx.beans.property.LongProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.Tooltip;
import javafx.util.StringConverter;
import javafx.util.converter.LongStringConverter;

public class SpinnerLong extends InscSpinner<Long> {

    /**
     * A null or out-of-range initValue leaves the spinner empty; the first step in either
     * direction then sets it to min.
     */
    public SpinnerLong(long min, long max, Long initValue, long step) { 
        super();
        setEditable(true);

        GalroliaLongSpinnerValueFactory valueFactory = new GalroliaLongSpinnerValueFactory(min, max, initValue, step);
        // Catches any exception, so null, empty or spaced text and numbers beyond the long range
        // all become null.
        valueFactory.setConverter(new StringConverter<Long>() {
            @Override
            public String toString(Long object) {
                if (object == null) {
                    return "";
                }
                return Long.toString(object);
            }

            @Override
            public Long fromString(String string) {
                try {
                    return Long.parseLong(string);
                } catch (Exception e) {
                    return null;
                }
            }
        });
        setValueFactory(valueFactory);

        valueFactory.setAmountToStepBy(step);

        // Read after setValueFactory, so it takes the converter and value of the installed
        // factory.
        TextFormatter<Long> formatter = new TextFormatter<Long>(getValueFactory().getConverter(), getValueFactory().getValue());
        getEditor().setTextFormatter(formatter);
        getValueFactory().valueProperty().bindBidirectional(formatter.valueProperty());



        // Create proper tooltip with dynamic bindings for value factory properties
        Tooltip tooltip = new Tooltip();
        // The tooltip text is rebuilt from the current property values whenever min, max or step
        // changes.
        tooltip.textProperty().bind(Bindings.format("Min: %d\nMax: %d\nStep: %d", 
            valueFactory.minProperty(), valueFactory.maxProperty(), valueFactory.amountToStepByProperty()));
        setTooltip(tooltip);
    };

    public SpinnerLong(long min, long max, Long initValue) { 
        this(min, max, initValue, 1);
    };

    /**
     * Routed through the factory, so its listener clamps a value outside the range.
     */
    public void setValue(long value){
        getValueFactory().setValue(value);
    }

    /**
     * The cast holds because the constructor installs an GalroliaLongSpinnerValueFactory.
     */
    protected GalroliaLongSpinnerValueFactory getLongValueFactory(){
        return (GalroliaLongSpinnerValueFactory) getValueFactory();
    }

    public void setMinValue(long min){
        getLongValueFactory().setMin(min);
    }

    public long getMinValue(){
        return getLongValueFactory().getMin();
    }

    public void setMaxValue(long max){
        getLongValueFactory().setMax(max);
    }

    public long getMaxValue(){
        return getLongValueFactory().getMax();
    }

    private static class GalroliaLongSpinnerValueFactory extends SpinnerValueFactory<Long> {

        /**
         * Skipped while the value is null. Otherwise a min above max is reset to max, and a value
         * below the new min is raised to it.
         */
        private LongProperty min = new SimpleLongProperty(this, "min") {
            @Override protected void invalidated() {
                Long currentValue = GalroliaLongSpinnerValueFactory.this.getValue();
                if (currentValue == null) {
                    return;
                }

                long newMin = get();
                if (newMin > GalroliaLongSpinnerValueFactory.this.getMax()) {
                    GalroliaLongSpinnerValueFactory.this.setMin(GalroliaLongSpinnerValueFactory.this.getMax());
                } else if (currentValue < newMin) {
                    GalroliaLongSpinnerValueFactory.this.setValue(newMin);
                }
            }
        };


        /**
         * A max below min is reset to min; otherwise a value above the new max is lowered to it.
         */
        private LongProperty max = new SimpleLongProperty(this, "max") {
            @Override protected void invalidated() {
                Long currentValue = GalroliaLongSpinnerValueFactory.this.getValue();
                if (currentValue == null) {
                    return;
                }

                long newMax = get();
                if (newMax < GalroliaLongSpinnerValueFactory.this.getMin()) {
                    GalroliaLongSpinnerValueFactory.this.setMax(GalroliaLongSpinnerValueFactory.this.getMin());
                } else if (currentValue > newMax) {
                    GalroliaLongSpinnerValueFactory.this.setValue(newMax);
                }
            }
        };


        private LongProperty amountToStepBy = new SimpleLongProperty(this, "amountToStepBy");


        public GalroliaLongSpinnerValueFactory(long min, long max) {
            this(min, max, null);
        }


        public GalroliaLongSpinnerValueFactory(long min, long max, Long initialValue) {
            this(min, max, initialValue, 1);
        }


        /**
         * Min and max are set before any value exists, so their listeners return early and do not
         * compare them.
         */
        public GalroliaLongSpinnerValueFactory(long min, long max, Long initialValue, long amountToStepBy) {
            setMin(min);
            setMax(max);
            setAmountToStepBy(amountToStepBy);
            setConverter(new LongStringConverter());

            // Clamps later non-null values, e.g. with range 1 to 100 a value of 0 is set again as
            // 1.
            valueProperty().addListener((obs, oldValue, newValue) -> {
                if (newValue == null){
                    return;
                }

                if (newValue < getMin()){
                    setValue(getMin());
                } else if (newValue > getMax()) {
                    setValue(getMax());
                }
            });

            // A null or out-of-range initial value gives an empty spinner instead of a clamped
            // one.
            setValue((initialValue != null && initialValue >= min && initialValue <= max) ? initialValue : null); // todo: handle if initialValue is outside the range
        }

        public final void setMin(long value) {
            min.set(value);
        }

        public final long getMin() {
            return min.get();
        }

        public final LongProperty minProperty() {
            return min;
        }


        public final void setMax(long value) {
            max.set(value);
        }

        public final long getMax() {
            return max.get();
        }

        public final LongProperty maxProperty() {
            return max;
        }

        public final void setAmountToStepBy(long value) {
            amountToStepBy.set(value);
        }

        public final long getAmountToStepBy() {
            return amountToStepBy.get();
        }

        public final LongProperty amountToStepByProperty() {
            return amountToStepBy;
        }


        /**
         * steps is widened to long before the multiplication. Below min the value stays at min, or
         * with wrap-around it becomes wrapValue plus one. Example: range 0 to 10, step 2, value 1
         * gives -1, remainder -1 shifted to 9, and the result is 10.
         */
        @Override public void decrement(int steps) {
            if (getValue() == null) {
                setValue(getMin());
                return;
            }
            final long min = getMin();
            final long max = getMax();
            
            final long newIndex = getValue() - steps * getAmountToStepBy();
            setValue( newIndex >= min ? newIndex : isWrapAround() ? ( wrapValue(newIndex, min, max) + 1 ) : min);
        }


        /**
         * Past max the value stays at max, or with wrap-around it becomes wrapValue minus one.
         * Example: range 0 to 10, value 10, step 1 gives 11, remainder 1, and the result is 0.
         */
        @Override public void increment(int steps) {
            if (getValue() == null) {
                setValue(getMin());
                return;
            }
            final long min = getMin();
            final long max = getMax();
            
            final long currentValue = this.getValue();
            final long newIndex = currentValue + steps*getAmountToStepBy();
            setValue(newIndex <= max ? newIndex : isWrapAround() 
                ? ( wrapValue(newIndex, min, max) - 1 ) 
                    : max);
        }


        /**
         * Remainder by max, shifted up by max minus min when it lands below min and max exceeds
         * min; a zero max throws before the division.
         */
        private static long wrapValue(long value, long min, long max) {
            if (max == 0) throw new RuntimeException();
            long r = value % max;
            if (r > min && max < min) {
                r = r + max - min; 
            } else if (r < min && max > min) {
                r = r + max - min; 
            }
            return r;
        }
    }
}
