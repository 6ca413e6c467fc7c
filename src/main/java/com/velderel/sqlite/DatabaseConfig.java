package com.velderel.sqlite;

import android.content.Context;

import java.util.List;

/**
 * Database configuration abstraction.
 */

public abstract class DatabaseConfig {

    private Context context;

    /**
     * Subclasses supply the schema, indexes, seed data, upgrade and drop statements and
     * migrations. This base class only holds the Context.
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
     * @return create statements;
     */
    public abstract List<String> getCreateStatements();

    /**
     * @return upgrade statements
     */
    public abstract List<String> getUpgradeStatements();

    /**
     * @return index create statements;
     */
    public abstract List<String> getIndexStatements();

    /**
     * @return initial data
     */
    public abstract String[][] getInitialData();

    /**
     * @return seed statements;
     */
    public abstract List<String> getSeedStatements();

    /**
     * @return drop table statements
     */
    public abstract List<String> getDropStatements();
    /**
     * @return migration classes
     */
    public abstract List<Class<?>> getMigrationClasses();
}
