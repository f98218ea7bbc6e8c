package com.galrolia.utils.lang;

import com.galrolia.utils.number.NumberComparator;

public class ObjectComparator {

    private ObjectComparator() {
        // Nothing to do
    }

    public static boolean equals(Object obj1, Object obj2) {
        // Both null counts as equal; exactly one null does not.
        if((obj1 == null) != (obj2 == null)) return false;

        if(obj1 != null) {
            if(obj1 instanceof Number thisNumber && obj2 instanceof Number otherNumber) { // numbers are compared by value, whatever their type
                if(!NumberComparator.equals(thisNumber, otherNumber)) {
                    return false;
                }
            } else if(obj1.getClass().isEnum() || obj2.getClass().isEnum()) {
                if(!obj1.toString().equals(obj2.toString())) { // enums are compared by their string form
                    return false;
                }
            } else {
                if(!obj1.toString().equals(obj2.toString())) { // other objects are compared by their string form
                    return false;
                }
            }
        }

        return true;
    }
}
