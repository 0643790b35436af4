/*
 * One TableDefinition column: id is the number that query id arrays refer to, generated columns
 * are left out of inserts and updates, and non-updatable ones out of updates.
 */
package net.sf.synoria.db.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ColumnDefinition {
    String name();
    int id();
    public boolean generated() default false;
    public boolean updatable() default true;
}
