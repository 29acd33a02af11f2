/*
 * Stand-in for PlaceHolderView's @Resolve (com.mindorks.placeholderview), a view library that no registry here serves:
 * the card's method called when its view is shown, its fields set.
 */
package com.mindorks.placeholderview.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Resolve {
}
