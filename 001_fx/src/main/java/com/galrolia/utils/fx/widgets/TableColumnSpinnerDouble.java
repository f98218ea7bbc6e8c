/*
 * Shows a spinner in each row, bounded by min and max and stepping by step. Each spinner reads its
 * starting value through the getter and writes every change back through the setter.
 */
package com.galrolia.utils.fx.widgets;

import com.galrolia.utils.fx.css.CSSConstants;

import java.util.function.ObjDoubleConsumer;
import java.util.function.ToDoubleFunction;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.TableColumn;

public final class TableColumnSpinnerDouble<T> extends TableColumn<T, SpinnerDouble>
{
	public TableColumnSpinnerDouble(ObjDoubleConsumer<T> setter, ToDoubleFunction<T> getter, double min, double max, double step)
	{
		this(null, setter, getter, min, max, step);
	}

	public TableColumnSpinnerDouble(String title, ObjDoubleConsumer<T> setter, ToDoubleFunction<T> getter, double min, double max, double step)
	{
		super(title);
		setSortable(false);
		setResizable(false);
		getStyleClass().add(CSSConstants.DATA_NUMBER_COL);
		setCellValueFactory((e) -> {
			double defaultVal;
			// Without a getter the spinner starts at min.
			if (getter != null)
				defaultVal = getter.applyAsDouble(e.getValue());
			else
				defaultVal = min;

			// A new spinner is made each time the column asks for the row's value.
			SpinnerDouble spinner = new SpinnerDouble(min, max, defaultVal, step);
			if (setter != null)
				spinner.valueProperty().addListener((obs, ov, nv) -> setter.accept(e.getValue(), nv));

			return new SimpleObjectProperty<>(spinner);
		});
	}
}
