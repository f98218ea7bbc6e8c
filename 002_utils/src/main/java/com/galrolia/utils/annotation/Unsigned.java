package com.galrolia.utils.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation to specify that a number is unsigned
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Unsigned
{

}
