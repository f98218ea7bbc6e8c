/*
 * Builds a one-line form row for a field: a name label, a text input, decimal and hexadecimal echo
 * labels, and a type label. Typed text is checked and echoed by refreshValues, then parsed into
 * the value property by parseValue. Setting the value property goes the other way, through
 * refreshObjValues, which rewrites the text. Both listeners share the updating flag, so each
 * direction runs once without setting off the other. The accepted field types are the primitive
 * and boxed numbers, BigInteger and String, as listed by isSupportedType.
 */
package com.galrolia.utils.fx.widgets;

import com.galrolia.utils.annotation.Unsigned;
import com.galrolia.utils.fx.css.CSSConstants;
import com.galrolia.utils.number.parser.NumberParser;

import java.lang.reflect.Field;
import java.math.BigInteger;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.css.PseudoClass;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

/**
 * Class to standardize Fields in Forms
 *
 */
public class FieldAndTextField extends HBox {

    /**
     * Pseudo-classes on the text field that mark its text as parsable or not; each refresh turns
     * one on and the other off.
     */
    protected static final PseudoClass successPseudoClass = PseudoClass
            .getPseudoClass("success");
    protected static final PseudoClass errorPseudoClass = PseudoClass.getPseudoClass("error");
	
	protected InscTextField tf = new InscTextField();
	protected Label decimalValue = new Label();
	protected Label hexaValue = new Label();

	private Label labelType = new Label();

	/**
	 * Read from the Unsigned annotation in the Field constructor; it changes both parsing and how
	 * values are printed.
	 */
	private boolean isUnsigned;
	protected Class<?> type;
	
	private ObjectProperty<Object> value = new SimpleObjectProperty<>();
	
	/**
	 * While one listener is writing, the other sees this flag set and returns at once.
	 */
	private boolean updating = false;
	
	/**
	 * Uses the field's declared name and type; the only annotation read is Unsigned.
	 */
	public FieldAndTextField(Field f) {
		this(f.getName(), f.getType(), f.isAnnotationPresent(Unsigned.class));
	}

	public FieldAndTextField(String name, Class<?> type) {
		this(name, type, false);
	}
	
	public FieldAndTextField(String name, Class<?> type, boolean isUnsigned) {
		
		this.isUnsigned = isUnsigned;
		
		Label label = new Label(name);
        // An empty name takes no layout space.
        label.managedProperty().bind(label.textProperty().isNotEmpty());
        label.getStyleClass().add(CSSConstants.FIELD_NAME);

		getChildren().addAll(label ,tf,decimalValue,hexaValue);
		
		setType(type);
        // Starts in the error state until the first text change is checked.
        tf.pseudoClassStateChanged(successPseudoClass, false);
        tf.pseudoClassStateChanged(errorPseudoClass,true);
        
        tf.textProperty().addListener((obs, ov, nv) -> {
        	if (!updating) {
        		updating = true;
        		refreshValues(nv);
                // Runs even when the text fails to parse; the value then becomes null.
                value.set(parseValue());
                updating = false;
        	}
        });
        
        value.addListener((obs, ov, nv) -> {
        	if (!updating) {
        		updating = true;
        		// The text set inside refreshObjValues fires the text listener, but updating is
        		// true, so that listener does nothing.
        		refreshObjValues(nv);
        		updating = false;
        	}
        });
        
        // Because visible is bound to managed, a hidden echo label also leaves the layout.
        decimalValue.visibleProperty().bindBidirectional(decimalValue.managedProperty());
        hexaValue.visibleProperty().bindBidirectional(hexaValue.managedProperty());
        
        getStyleClass().add("field");
	}
	
	/**
	 * The type label is appended after the other children; for an unsigned int it reads "(unsigned
	 * int)". Array types get no type label.
	 */
	public void setType(Class<?> type) {
		this.type = type;
		
		
		// set labelType
		if (!type.isArray()) {
			labelType.setText("("+(isUnsigned?"unsigned ":"")+type.getSimpleName()+")");
			
			if (!getChildren().contains(labelType)) getChildren().add(labelType);
		}
		else {
			getChildren().remove(labelType);
		}
	}
	
	/**
	 * Only a lowercase "0x" prefix selects the hexadecimal branch. A NumberFormatException from
	 * the parser switches the field to the error style, and the labels keep whatever was set
	 * before the failing call.
	 */
	protected void refreshValues(String nv) {
		try {
			if (isNumberType()) {
				//if value is in hexa
				if (nv.startsWith("0x")) {
					// The hex text is stored but hidden; the decimal label shows the parsed number
					// instead.
					hexaValue.setText(nv);
					decimalValue.setVisible(true);
					hexaValue.setVisible(false);
					if (int.class.equals(type)) {
						int parsedValue = NumberParser.parseInt(nv, isUnsigned);
						
						// Unsigned ints are widened to long before printing, so an int with all
						// bits set shows as 4294967295 rather than -1.
						decimalValue.setText(""+(isUnsigned?Integer.toUnsignedLong(parsedValue):parsedValue));
					}
					else if (short.class.equals(type)) {
						short parsedValue = NumberParser.parseShort(nv, isUnsigned);
						decimalValue.setText(""+(isUnsigned?Short.toUnsignedInt(parsedValue):parsedValue));
					}
					else if (long.class.equals(type)) {
						long parsedValue = NumberParser.parseLong(nv, isUnsigned);
						decimalValue.setText(""+(isUnsigned?Long.toUnsignedString(parsedValue):parsedValue));
					}
					else if (byte.class.equals(type)) {
						byte parsedValue = NumberParser.parseByte(nv, isUnsigned);
						decimalValue.setText(""+(isUnsigned?Byte.toUnsignedInt(parsedValue):parsedValue));
					}
					else if (float.class.equals(type)) {
						decimalValue.setText(""+NumberParser.parseFloat(nv));
					}
					else if (double.class.equals(type)) {
						decimalValue.setText(""+NumberParser.parseDouble(nv));
					}
					else if (BigInteger.class.equals(type)) {
						long parsedValue = NumberParser.parseLong(nv, isUnsigned);
						decimalValue.setText(""+(isUnsigned?Long.toUnsignedString(parsedValue):parsedValue));
					}
					else if (String.class.equals(type)) {
						decimalValue.setText(nv);
					}
					else {
						decimalValue.setText("");
					}
				}
				// if value is in base 10
				else {
					// Base-10 input: the decimal label hides and the hex label shows the converted
					// form.
					decimalValue.setVisible(false);
					hexaValue.setVisible(true);
					decimalValue.setText(nv);
					var hexa = NumberParser.primitiveToHexString(nv, type, isUnsigned);
					// A double never gets a hex echo, even when a conversion is returned.
					if (hexa!=null && !double.class.equals(type)){
						hexaValue.setText("0x"+hexa);
					}
					else {
						hexaValue.setText("");
					}
				}
			}
			else {
				decimalValue.setVisible(false);
				hexaValue.setVisible(false);
				
			}
			tf.pseudoClassStateChanged(successPseudoClass, true);
		    tf.pseudoClassStateChanged(errorPseudoClass,false);
		}
		catch (NumberFormatException ne) {
            tf.pseudoClassStateChanged(successPseudoClass, false);
            tf.pseudoClassStateChanged(errorPseudoClass, true);
        }
        
	}
	
	/**
	 * Any exception, not only NumberFormatException, yields null; a type outside the listed ones
	 * also yields null.
	 */
	public Object parseValue() {
		Object res = null;
		
		try {
			String text = tf.getText();
			if (short.class.equals(type) || Short.class.equals(type)) {
				res = NumberParser.parseShort(text, isUnsigned);
			}
			else if (int.class.equals(type) || Integer.class.equals(type)) {
				res = NumberParser.parseInt(text, isUnsigned);
			}
			else if (byte.class.equals(type) || Byte.class.equals(type)) {
				res = NumberParser.parseByte(text, isUnsigned);
			}
			else if (long.class.equals(type) || Long.class.equals(type)) {
				res = NumberParser.parseLong(text, isUnsigned);
			}
			else if (BigInteger.class.equals(type)) {
				res = NumberParser.parseBigInteger(text, isUnsigned);
			}
			else if (float.class.equals(type) || Float.class.equals(type)) {
				res = NumberParser.parseFloat(text);
			}
			else if (double.class.equals(type) || Double.class.equals(type)) {
				res = NumberParser.parseDouble(text);
			}
			else if (String.class.equals(type)) {
				res = text;
			}
		}
		catch (Exception e) {
			// unparsable text gives a null value
		}
		return res;
	}
	
	/**
	 * Prints the value in unsigned form where the flag asks for it, so a short of -1 becomes
	 * "65535". It then writes the text and refreshes the echo labels directly, because the text
	 * listener is muted during this call. A null value, or one that is neither a Number nor a
	 * String, changes nothing.
	 */
	protected void refreshObjValues(Object valueObj) {
		if (valueObj instanceof Number) {
   			
    		String res;
    		if(isUnsigned && (short.class.equals(type) || Short.class.equals(type))) {
    			res = String.valueOf(Short.toUnsignedInt(((Number) valueObj).shortValue()));
    		}
    		else if(isUnsigned && (int.class.equals(type) || Integer.class.equals(type))) {
    			res = Integer.toUnsignedString(((Number) valueObj).intValue());
    		}
    		else if(isUnsigned && (byte.class.equals(type) || Byte.class.equals(type))) {
    			res = String.valueOf(Byte.toUnsignedInt(((Number) valueObj).byteValue()));
    		}
    		else if(isUnsigned && (long.class.equals(type) || Long.class.equals(type))) {
    			res = Long.toUnsignedString(((Number) valueObj).longValue());
    		}
    		else if(isUnsigned && BigInteger.class.equals(type)) {
    			res = Long.toUnsignedString(((Number) valueObj).longValue());
    		}
    		else {
    			res = valueObj.toString();
    		}
    		
    		tf.setText(res);
    		refreshValues(res);
    		
    	}
		// for string
		else if (valueObj instanceof String) {
			tf.setText((String)valueObj);
			refreshValues((String)valueObj);
		}
	}
	
	/**
	 * Number.class.isAssignableFrom covers the boxed types and BigInteger; the primitive classes
	 * are listed separately because they are not subclasses of Number.
	 */
	private boolean isNumberType() {
		return Number.class.isAssignableFrom(type) || int.class.equals(type) || short.class.equals(type) || byte.class.equals(type)
                || long.class.equals(type) || float.class.equals(type) || double.class.equals(type);
	}
	
	/**
	 * Lets a caller check a type before building a row; String is accepted even though it gets no
	 * number echo.
	 */
	public static boolean isSupportedType(Class<?> clazz) {
		return int.class.equals(clazz) || short.class.equals(clazz) || byte.class.equals(clazz) || long.class.equals(clazz)
                || float.class.equals(clazz) || double.class.equals(clazz) || String.class.equals(clazz)
                
                || clazz.equals(Byte.class)
                || clazz.equals(Short.class)
                || clazz.equals(Integer.class)
                || clazz.equals(Long.class)
                || clazz.equals(Float.class)
                || clazz.equals(Double.class)
                
                || clazz.equals(BigInteger.class);
	}
	
	public ObjectProperty<Object> valueProperty() {
		return value;
	}

	public Object getValue() {
		return value.get();
	}

	public void setValue(Object value) {
		this.value.set(value);
	}

	public TextField getTextField() {
		return tf;
	}
}
