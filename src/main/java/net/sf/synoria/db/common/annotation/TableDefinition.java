/*
 * Maps a type to a table: queries write it as scheme.name and qualify columns with name, and
 * columns lists the ColumnDefinitions looked up by id.
 */
package net.sf.synoria.db.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface TableDefinition {
    String name();
    String scheme();
    public ColumnDefinition[] columns();
}
