/*
 * Stand-in for PlaceHolderView's @Layout (com.mindorks.placeholderview), a view library that no registry here serves:
 * names the layout a card class is drawn with.
 */
package com.mindorks.placeholderview.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Layout {
    int value();
}
