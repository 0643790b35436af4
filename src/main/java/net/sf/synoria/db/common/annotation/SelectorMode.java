/*
 * The three select kinds a Selector can name; ALL is its default.
 */
package net.sf.synoria.db.common.annotation;

public enum SelectorMode {
    ALL, COUNT, PARTIALLY;
}
