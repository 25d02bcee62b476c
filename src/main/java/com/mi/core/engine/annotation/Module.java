/*
 * Runtime class annotation with a required name and an IModule subtype, which defaults to IModule
 * itself.
 */
package com.mi.core.engine.annotation;

import com.mi.core.engine.IModule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Module {

    public String name();

    public Class<? extends IModule> clazz() default IModule.class;

}
