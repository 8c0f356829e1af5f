/*
 * Marker annotation for fields, kept at run time so reflection can find the fields flagged with
 * it.
 */
package com.calrovik.fantasyDefender.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Localized {
}
