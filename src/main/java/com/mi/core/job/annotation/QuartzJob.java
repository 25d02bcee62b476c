/*
 * Marks a class for QuartzJobService.init to schedule. Its attributes supply the id, group, first
 * start time, interval in seconds, run count and string parameters.
 */
package com.mi.core.job.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 计划任务注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface QuartzJob {

	String id();

	String groupName() default "QuartzJob";

	String startTime() default "";

	int interval() default 0;

	int count() default 0;

	String[] strParams() default {};

}
