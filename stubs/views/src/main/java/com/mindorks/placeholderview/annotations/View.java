/*
 * Stand-in for PlaceHolderView's @View (com.mindorks.placeholderview), a view library that no registry here serves:
 * names the id of the layout's view set into the annotated field.
 */
package com.mindorks.placeholderview.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface View {
    int value();
}
