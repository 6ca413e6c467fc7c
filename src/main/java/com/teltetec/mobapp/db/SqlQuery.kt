/*
 * Holds a SQL string and its optional bound arguments for runQuery.
 */
package com.teltetec.mobapp.db

class SqlQuery (
    var sql: String,
    var args: Array<String>? = null)
