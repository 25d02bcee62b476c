/*
 * Runtime class annotation that HandlerBean reads when asked for HandlerAfter: global, a type list
 * or a nonzero min to max range, checked in that order, plus a required order.
 */
package com.mi.core.engine.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface HandlerAfter {

    public int[] type() default {};

    public boolean global() default false;

    public int min() default 0;

    public int max() default 0;

    public int order();

}
