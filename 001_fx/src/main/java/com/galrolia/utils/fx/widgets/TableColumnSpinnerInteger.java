package com.galrolia.utils.fx.widgets;

import com.galrolia.utils.fx.css.CSSConstants;

import java.util.function.ObjIntConsumer;
import java.util.function.ToIntFunction;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.TableColumn;

public final class TableColumnSpinnerInteger<T> extends TableColumn<T, SpinnerInteger>
{
	public TableColumnSpinnerInteger(ObjIntConsumer<T> setter, ToIntFunction<T> getter, int min, int max, int step)
	{
		this(null, setter, getter, min, max, step);
	}

	// <<FunctionalInterface>> ObjIntConsumer<T>(t, value) => alloe de set une la
	// valeure d'un int de l'objet pour une autre valeur
	// <<FunctionalInterface>> ToIntFunction<T>(t) => allow de reduce un object en
	// int
	public TableColumnSpinnerInteger(String title, ObjIntConsumer<T> setter, ToIntFunction<T> getter, int min, int max, int step)
	{
		super(title);
		setSortable(false);
		setResizable(false);
		getStyleClass().add(CSSConstants.DATA_NUMBER_COL);
		// A new spinner is built on each value-factory call, so the shown value always comes from
		// the getter, or min if there is none.
		setCellValueFactory((e) -> {
			int defaultVal;
			if (getter != null)
				defaultVal = getter.applyAsInt(e.getValue());
			else
				defaultVal = min;

			SpinnerInteger spinner = new SpinnerInteger(min, max, defaultVal, step);
			if (setter != null)
				spinner.valueProperty().addListener((obs, ov, nv) -> setter.accept(e.getValue(), nv.intValue()));

			return new SimpleObjectProperty<>(spinner);
		});
	}
}
