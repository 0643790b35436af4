/*
 * Builds SQL text with ? placeholders from TableDefinition annotations: tables are written
 * scheme.name, columns are found by their numeric id, and WHERE clauses come from the id arrays in
 * Parameterized or Selector. Insert and update skip generated columns, and update also skips
 * non-updatable ones. Select, count and partial select share one private builder that adds the
 * FROM target and the conditions, so all three qualify columns the same way. Only strings are
 * produced; values are bound later in placeholder order.
 */
package net.sf.synoria.db.common;

import net.sf.synoria.db.common.annotation.ColumnDefinition;
import net.sf.synoria.db.common.annotation.Parameterized;
import net.sf.synoria.db.common.annotation.Selector;
import net.sf.synoria.db.common.annotation.TableDefinition;

public class DBQueryResolver {
    
    public String queryInsert(TableDefinition def) {
        StringBuilder query = new StringBuilder();
        
        query.append("INSERT INTO ").append(def.scheme()).append(".")
             .append(def.name()).append(" ( ");
        
        ColumnDefinition[] columns = def.columns();
        
        // A separator goes before every column but the first one written.
        String separator = "";
        // Example: columns id (generated), name and age give "INSERT INTO s.t ( name , age )
        // VALUES ( ? , ? )", one placeholder per written column.
        for (int i = 0; i < columns.length; i++) {
            if (!columns[i].generated()) {
                query.append(separator).append(columns[i].name());
                separator = " , ";
            }
        }
        
        query.append(" ) VALUES (");
        
        separator = "";
        for (int i = 0; i < columns.length; i++) {
            if (!columns[i].generated()) {
                query.append(separator).append(" ? ");
                separator = ",";
            }
        }
        query.append(")");
        
        return query.toString();
    }
    
    public String queryDelete(TableDefinition def, Parameterized parameterization) {
        StringBuilder query = queryDelete(def);
        query = parameters(def, parameterization.parameters(), query);
        return query.toString();
    }
    
    public StringBuilder queryDelete(TableDefinition def) {
        StringBuilder query = new StringBuilder();
        
        // The table name is repeated as an alias so the name.column conditions from parameters
        // resolve, giving for example "DELETE FROM s.t t WHERE t.a = ?".
        query.append("DELETE FROM ").append(def.scheme()).append(".").append(def.name()).append(" ").append(def.name());
        
        return query;
    }
    
    public String queryUpdate(TableDefinition def, Parameterized parameterization) {
        StringBuilder query = new StringBuilder();
        query.append("UPDATE ").append(def.scheme()).append(".")
                 .append(def.name()).append(" SET ");
            
            ColumnDefinition[] columns = def.columns();
            
            for (int i = 0; i < columns.length; i++) {
                if (!(columns[i].generated() || !columns[i].updatable())) {
                    query.append(columns[i].name()).append(" = ? ");
                    if (i < columns.length - 1) {
                        query.append(" , ");
                    }
                }
            }
            
            // drop a trailing separator left when the last columns were skipped
            if (query.charAt(query.length() - 2) == ',') {
                query.deleteCharAt(query.length() - 2);
            }
            
            query = parameters(def, parameterization.parameters(), query);
            return query.toString();
    }
    
    /**
     * Selected columns are joined by commas, qualified by table name, and looked up by column id.
     */
    public String querySelectPartially(TableDefinition def, Selector selector) {
        // Example: selection {1, 2} with ids 1 for a and 2 for b on table t gives "SELECT t.a, t.b
        // FROM s.t AS t" followed by any WHERE clause.
        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        String separator = "";
        for (int i : selector.selection()) {
            query.append(separator).append(def.name()).append(".").append(columnById(i, def));
            separator = ", ";
        }
        query.append(" FROM ");
        query = querySelect(def, selector, query);
        return query.toString();
    }
    
    public String querySelectCount(TableDefinition def, Selector selector) {
        StringBuilder query = new StringBuilder();
        // Wraps the full select as a subquery, so the row count comes back in column r.
        query.append("SELECT COUNT(*) AS r FROM ( ");
        return query.append(querySelect(def, selector)).append(" )").toString();
    }

    public String querySelect(TableDefinition def, Selector selector) {
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ");
        return querySelect(def, selector, query).toString();
    }
    
    private StringBuilder querySelect(TableDefinition def, Selector selector, StringBuilder query) {
        query.append(def.scheme()).append(".").append(def.name()).append(" AS ").append(def.name());
        return parameters(def, selector.parameters(), query);
    }
    
    /**
     * The ids become "name.col = ?" joined with AND; an empty array adds no WHERE clause.
     */
    private StringBuilder parameters(TableDefinition def, int[] columnIds, StringBuilder query) {
        // Example: ids {3, 5} mapping to x and y on table t append " WHERE t.x = ? AND t.y = ?".
        if (columnIds.length > 0) {
            query.append(" WHERE ");
        }
        for (int i = 0; i < columnIds.length; i++) {
            query.append(def.name()).append(".").append(columnById(columnIds[i], def));
            query.append(" = ?");
            if (i < columnIds.length - 1) {
                query.append(" AND ");
            }
        }
        return query;
    }
    
    /**
     * Returns the name of the first column with the given id, or null when none matches.
     */
    private String columnById(int id, TableDefinition def) {
        for (ColumnDefinition col : def.columns()) {
            if (col.id() == id) {
                return col.name();
            }
        }
        return null;
    }
}
