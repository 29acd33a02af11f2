/*
 * Stand-in for PlaceHolderView's @SwipeOut (com.mindorks.placeholderview), a view library that no registry here serves:
 * the card's method called when it is swiped out (refused).
 */
package com.mindorks.placeholderview.annotations.swipe;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SwipeOut {
}
