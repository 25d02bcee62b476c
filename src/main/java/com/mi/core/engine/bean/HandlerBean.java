/*
 * Binds a handler class to a rule for which type numbers it serves, and to a sort order. The rule
 * is global, an explicit type list or an inclusive min to max range. It is set directly by the
 * three small constructors or read from a HandlerType, HandlerBefore or HandlerAfter annotation on
 * the class. isContainType applies the rule to one type number, compareTo orders beans by order,
 * and getHandler turns the class into an instance, either cached or fresh.
 */
package com.mi.core.engine.bean;

import com.mi.core.engine.IHandler;
import com.mi.core.engine.annotation.HandlerAfter;
import com.mi.core.engine.annotation.HandlerBefore;
import com.mi.core.engine.annotation.HandlerType;

import java.lang.annotation.Annotation;

public class HandlerBean implements Comparable<HandlerBean> {

    /**
     * Explicit list of matching type numbers; consulted only when global is false.
     */
    protected int[] type;

    protected boolean global;

    /**
     * Inclusive range bounds; matching treats zero in either one as no range.
     */
    protected int min;
    
    protected int max;

    protected int order;
    
    private Class<? extends IHandler> handlerClass;
    /**
     * Created on the first getHandler(true) call and reused afterwards.
     */
    private IHandler handlerInstance;

 
    /**
     * With no varargs, type is an empty array, so matching falls through to the range. The range
     * is zero here, so nothing matches.
     */
    public HandlerBean(Class<? extends IHandler> handlerClass, int order, int... types) {
        this.type = types;
        this.order = order;
        this.handlerClass = handlerClass;
    }
    
    public HandlerBean(Class<? extends IHandler> handlerClass, int order, boolean global) {
        this.global = global;
        this.order = order;
        this.handlerClass = handlerClass;
    }
    
    /**
     * Takes the bounds as given: min 4000 and max 4999 match 4000 through 4999, while a zero bound
     * leaves nothing matched.
     */
    public HandlerBean(Class<? extends IHandler> handlerClass, int order, int min, int max) {
        this.min = min;
        this.max = max;
        this.order = order;
        this.handlerClass = handlerClass;
    }
    
    /**
     * Reads HandlerType; with a null class it returns with every field at its default. global wins
     * over type, and type wins over the range, so global=true with type {1} stores only global.
     */
    public HandlerBean(Class<? extends IHandler> handlerClass) throws Exception {
        if (handlerClass != null) {
            HandlerType handler = handlerClass
                    .getAnnotation(HandlerType.class);
            if (handler == null) {
                throw new Exception(handlerClass.getName()+" not use HandlerType Annotation");
            }
            this.order = handler.order();
            if (handler.global()) {
                this.global = true;
            } else if (handler.type().length > 0) {
                this.type = handler.type();
            } else {
                this.min = handler.min();
                this.max = handler.max();
                // Rejected because isContainType reads a zero bound as no range at all, which
                // would leave the handler matching nothing.
                if (this.min == 0 || this.max == 0) {
                    throw new Exception(handlerClass.getName()+" min or max value is null");
                }
            }
            this.handlerClass = handlerClass;
        }
    }

    /**
     * Applies the same rules as the one-argument constructor to whichever of the three annotations
     * annotationType names. Any other annotation type leaves all fields at their defaults and
     * handlerClass null.
     */
    public HandlerBean(Class<? extends IHandler> handlerClass, Class<? extends Annotation> annotationType) throws Exception {
        if (handlerClass != null) {
            if (annotationType.equals(HandlerBefore.class)) {
                HandlerBefore handlerBefore = handlerClass.getAnnotation(HandlerBefore.class);
                if (handlerBefore == null) {
                    throw new Exception(handlerClass.getName()+" not use HandlerBefore Annotation");
                }
                this.order = handlerBefore.order();
                if (handlerBefore.global()) {
                    this.global = true;
                } else if (handlerBefore.type().length > 0) {
                    this.type = handlerBefore.type();
                } else {
                    this.min = handlerBefore.min();
                    this.max = handlerBefore.max();
                    if (this.min == 0 || this.max == 0) {
                        throw new Exception(handlerClass.getName()+" min or max value is null");
                    }
                }
                this.handlerClass = handlerClass;
            } else if (annotationType.equals(HandlerAfter.class)){
                HandlerAfter handlerAfter = handlerClass.getAnnotation(HandlerAfter.class);
                if (handlerAfter == null) {
                    throw new Exception(handlerClass.getName()+" not use HandlerAfter Annotation");
                }
                this.order = handlerAfter.order();
                if (handlerAfter.global()) {
                    this.global = true;
                } else if (handlerAfter.type().length > 0) {
                    this.type = handlerAfter.type();
                } else {
                    this.min = handlerAfter.min();
                    this.max = handlerAfter.max();
                    if (this.min == 0 || this.max == 0) {
                        throw new Exception(handlerClass.getName()+" min or max value is null");
                    }
                }
                this.handlerClass = handlerClass;
            } else if (annotationType.equals(HandlerType.class)){
                HandlerType handler = handlerClass.getAnnotation(HandlerType.class);
                if (handler == null) {
                    throw new Exception(handlerClass.getName()+" not use HandlerType Annotation");
                }
                this.order = handler.order();
                if (handler.global()) {
                    this.global = true;
                } else if (handler.type().length > 0) {
                    this.type = handler.type();
                } else {
                    this.min = handler.min();
                    this.max = handler.max();
                    if (this.min == 0 || this.max == 0) {
                        throw new Exception(handlerClass.getName()+" min or max value is null");
                    }
                }
                this.handlerClass = handlerClass;
            }
        }
    }

    public Class<? extends IHandler> getHandlerClass() {
        return handlerClass;
    }
    

    public void setHandlerClass(Class<? extends IHandler> handlerClass) {
        this.handlerClass = handlerClass;
    }

    /**
     * Shares one lazily created instance per bean.
     */
    public IHandler getHandler() throws Exception {
        return this.getHandler(true);
    }
    
    /**
     * Class.newInstance needs a no-argument constructor the caller can reach, and it rethrows
     * whatever that constructor throws. Passing false yields a fresh object on each call without
     * touching the cached one.
     */
    public IHandler getHandler(boolean isSingletonPattern) throws Exception {
        if (isSingletonPattern) {
            if(this.handlerInstance == null) {
                handlerInstance = this.handlerClass.newInstance();
            }
            return this.handlerInstance;
        } else {
            return this.handlerClass.newInstance();
        }
        
    }

    public int[] getType() {
        return type;
    }

    public void setType(int[] type) {
        this.type = type;
    }

    public boolean isGlobal() {
        return global;
    }

    public void setGlobal(boolean global) {
        this.global = global;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Sorts ascending by order, so order 1 comes before order 10; equal orders compare as 0.
     */
    @Override
    public int compareTo(HandlerBean o) {
        if (o.getOrder() == this.order) {
            return 0;
        }
        return this.order > o.getOrder() ? 1 : (this.order < o.getOrder() ? -1 : 0);
    }

    /**
     * Uses the same precedence as the constructors: global, then the type list, then the range.
     * With type {3, 7}, 7 matches and 5 does not; with a range of 1000 to 1999, 1999 matches and
     * 2000 does not.
     */
    public boolean isContainType(Integer type) {
        if (this.global) {
            return true;
        } else if (this.type != null && this.type.length > 0) {
            for (int typeItem : this.type) {
                if (typeItem == type) {
                    return true;
                }
            }
            return false;
        } else if (this.max != 0 && this.min != 0){
            if (type >= this.min && type <= this.max) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }


}
