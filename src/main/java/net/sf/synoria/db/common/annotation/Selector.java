/*
 * Describes a named select on a type: parameters are WHERE column ids, selection the columns a
 * partial select returns; both default to column id 0.
 */
package net.sf.synoria.db.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Selector {
    String name();
    public SelectorMode mode() default SelectorMode.ALL;
    public int[] parameters() default {0};
    public int[] selection() default {0};
    public String resultSetRoutine() default "";
}
