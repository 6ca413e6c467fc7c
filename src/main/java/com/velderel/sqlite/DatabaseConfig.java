package com.velderel.sqlite;

import android.content.Context;

import java.util.List;

/**
 * Database configuration abstraction.
 */

public abstract class DatabaseConfig {

    private Context context;

    /**
     * Subclasses supply the entity classes, the table and view statements with their names, the
     * column additions and the migration classes. This base class only holds the Context.
     */
    public DatabaseConfig(Context context) {
        setContext(context);
    }

    /**
     * @return the current context
     */
    public Context getContext() {
        return context;
    }

    /**
     * @param context the context to set
     */
    public void setContext(Context context) {
        // The Context can be replaced after construction. getContext returns whichever one was set
        // last.
        this.context = context;
    }

    /**
     * @return version
     */
    public abstract int getVersion();

    /**
     * @return table name
     */
    public abstract String getTableName();

    /**
     * @return database name
     */
    public abstract String getDatabaseName();

    /**
     * @return entities
     */
    public abstract List<Class<?>> getEntityClasses();

    /**
     * @return ALTER statements, one per getTablesColumns() row
     */
    public abstract List<String> getAlterTables();

    /**
     * @return CREATE TABLE statements
     */
    public abstract List<String> getCreateTables();

    /**
     * @return CREATE VIEW statements
     */
    public abstract List<String> getCreateViews();

    /**
     * @return {table, column} pairs to add when missing
     */
    public abstract String[][] getTablesColumns();

    /**
     * @return table names, one per getCreateTables() statement
     */
    public abstract List<String> getTableNames();

    /**
     * @return view names, one per getCreateViews() statement
     */
    public abstract List<String> getViewNames();
    /**
     * @return migration classes
     */
    public abstract List<Class<?>> getMigrationClasses();
}
