/*
 * Supplies a DatabaseConfig base class with the settings for one database: file name olc.m,
 * version 1, and RfidCountRecord as its only entity class. Every other list or array hook returns
 * null.
 */
package database;

import android.content.Context;
import android.os.Environment;

import app.model.RfidCountRecord;

import com.velderel.sqlite.DatabaseConfig;

import java.util.ArrayList;
import java.util.List;

public class RfidCountDatabase extends DatabaseConfig {

	
	public RfidCountDatabase(Context context)
	{
		super(context);
	}
	
	@Override
	public List<String> getAlterTables() {
		return null;
	}

	@Override
	public List<String> getCreateTables() {
		return null;
	}

	@Override
	public List<Class<?>> getEntityClasses() {

		// A new list is built on each call, holding only the annotated RfidCountRecord class.
		List<Class<?>>list = new ArrayList<Class<?>>();
		list.add(RfidCountRecord.class);
		return list;
	}

	@Override
	public List<String> getCreateViews() {
		return null;
	}

	@Override
	public String getDatabaseName() {
		return "olc.m";
	}

	@Override
	public String getTableName() {
		// Despite its name, this returns a directory path under external storage that ends with a
		// slash, namely the storage root followed by /Android/data/olc/.
		return Environment.getExternalStorageDirectory().toString()+"/Android/data/olc/";
	}

	@Override
	public int getVersion() {
		// The version is fixed at 1, and no migration classes are supplied.
		return 1;
	}

	@Override
	public List<Class<?>> getMigrationClasses() {
		return null;
	}

	@Override
	public List<String> getTableNames() {
		return null;
	}

	@Override
	public String[][] getTablesColumns() {
		return null;
	}

	@Override
	public List<String> getViewNames() {
		return null;
	}

}
