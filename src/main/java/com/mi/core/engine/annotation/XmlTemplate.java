/*
 * Runtime class marker listing template names; TemplateManager.init loads each class found with it
 * through XmlTemplateUtil and registers the results.
 */
package com.mi.core.engine.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface XmlTemplate {
    public String[] template();
}
