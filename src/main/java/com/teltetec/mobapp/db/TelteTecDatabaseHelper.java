/*
 * Opens the per-customer SQLite database, builds it from a bundled SQL script when the file is
 * new, and upgrades older schemas step by step. The file name comes from the customer id and the
 * application's default customer id. onConfigure turns on write-ahead logging before the database
 * is created, upgraded or opened. migrate first hands off to a shared upgrade routine and then
 * applies the schema steps 124 to 169 in ascending order. Each step runs only when the old version
 * is below its number and the new version is at or above it. recalculateLocationNumbers and
 * updatePrefixes rebuild derived path columns of the location tree by repeating UPDATE statements
 * until one changes no rows, and recalculateLocationNumbers then rewrites the sorting column.
 */
package com.teltetec.mobapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.db.upgrade.DbUpgradeKt;

import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.pigs.sync.NaturalOrderComparator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * SQLiteOpenHelper opens the file lazily. It calls onConfigure, then onCreate for a new file or
 * onUpgrade when the stored version is lower than DATABASE_VERSION, and then onOpen. Each instance
 * is bound to the one file name chosen in its constructor.
 */
public class TelteTecDatabaseHelper extends SQLiteOpenHelper {
    /**
     * The helper stores this value in the file's user_version and calls onUpgrade when it is
     * higher than the stored value. The last step in migrate is gated on 169, the same value.
     * create.sql is used only for new files, so both must match this schema.
     */
    public final static int DATABASE_VERSION = 169;
    /**
     * Default database name.
     * Other customers get a name built from prefix, customer id and suffix, for example "TelteTec_47.db".
     */
    public final static String DATABASE_NAME = "TelteTec.db";
    /**
     * Used with DATABASE_NAME_SUFFIX by databaseNameFor for every customer that does not get
     * DATABASE_NAME.
     */
    public static final String DATABASE_NAME_PREFIX = "TelteTec_";
    public static final String DATABASE_NAME_SUFFIX = ".db";
    /**
     * Kept only to reach the assets in readAssetText. The static methods do not use it.
     */
    private final Context context;

    /**
     * Uses the application's current farm id as the customer id, so the file follows whichever
     * farm is current at construction. A later change of farm does not move an existing instance
     * to another file. The name is computed a second time only for the log line.
     */
    public TelteTecDatabaseHelper(final TelteTecApplication context) {
        super(context, databaseNameFor(context, context.getCurrentFarmId()), null, DATABASE_VERSION);
        Log.d("LocalDatabase", "creating database: "
                + databaseNameFor(context, context.getCurrentFarmId()));
        this.context = context;
    }

    /**
     * Binds the helper to the given customer's file without logging. The default customer's id
     * maps to DATABASE_NAME by the rules in databaseNameFor.
     */
    public TelteTecDatabaseHelper(final TelteTecApplication context, final Long customerId) {
        super(context, databaseNameFor(context, customerId), null, DATABASE_VERSION);
        this.context = context;
    }

    /** Checks if the specified table contains the specified column. */
    public static boolean hasColumn(final SQLiteDatabase db, final String table, final String column) {
        boolean result = false;
        Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null);
        while (cursor.moveToNext()) {
            // The match is exact and case-sensitive, so asking for "Prefix" does not find a column
            // named "prefix".
            if (cursor.getString(1).equals(column)) {
                result =  true;
                break;
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Asset read by onCreate. Its statements are separated by ';'.
     */
    private static final String CREATE_SCRIPT_ASSET = "create.sql";

    /**
     * Rebuilds the derived location columns from number, parent_id and type. longnumber lists a
     * row's number followed by its ancestors' numbers, for example "5/2/F" for house 5 (HO) in
     * area 2 (AR) under root F. fullnumber lists them root first, here "F/2/5". Every row's
     * sorting is then set to its position in fullnumber order. The table must already have the
     * longnumber, fullnumber and sorting columns.
     */
    public static void recalculateLocationNumbers(final SQLiteDatabase db) {
        // Prefixes are rebuilt first and do not depend on the number columns below. Upgrade step
        // 41 runs this before step 87 adds the prefix column; step 87 then builds the prefixes.
        if (hasColumn(db, "location", "prefix")) {
            updatePrefixes(db);
        }
        // Holds a reference so the database is not closed between the many statements below. The
        // finally block releases it even when a statement throws.
        db.acquireReference();
        try {
            // Clears both derived values on every non-root row so that each is rebuilt from its
            // parent. The loops below only fill rows whose value is null.
            db.execSQL("update location set longnumber = null, fullnumber = null where parent_id is not null");
            // Roots and stalls start with their own number as longnumber. A stall keeps this short
            // value unless the duplicate loop below extends it.
            db.execSQL("update location set longnumber = number where parent_id is null or type = 'ST'");
            // Only roots are seeded for fullnumber. Every other row gets it from the fullnumber
            // loop further down.
            db.execSQL("update location set fullnumber = number where parent_id is null");
            // Each of these loops handles one type. It sets number, '/' and the parent's
            // longnumber on rows that still have no longnumber, and repeats until the update
            // reports zero rows, so chains of one type are filled one level per pass. AR, HO and
            // SI run in that order, each to completion, so a row of a later type can read a
            // longnumber written by an earlier loop. With area 2 under root F, the AR loop writes
            // "2/F".
            while (executeUpdateCount(db, "update location set longnumber = number || '/' || (select x.longnumber from location x where x.id = location.parent_id)" +
                    "  where parent_id is not null and longnumber is null and type in ('AR')") != 0) {}
            while (executeUpdateCount(db, "update location set longnumber = number || '/' || (select x.longnumber from location x where x.id = location.parent_id)" +
                    "  where parent_id is not null and longnumber is null and type in ('HO')") != 0) {}
            while (executeUpdateCount(db, "update location set longnumber = number || '/' || (select x.longnumber from location x where x.id = location.parent_id)" +
                    "  where parent_id is not null and longnumber is null and type in ('SI')") != 0) {}
            // While a stall's longnumber equals that of any other row and differs from its number
            // plus the parent's longnumber, the parent's longnumber is appended, for example "3"
            // becomes "3/A". This runs before SE, BO and PE so that
            // those build on the unique stall values.
            while (executeUpdateCount(db, "update location set longnumber = number || '/' || (select x.longnumber from location x where x.id = location.parent_id)" +
                    "  where parent_id is not null and type = 'ST' and longnumber in (select longnumber from location group by longnumber having count(id) > 1)" +
                    "  and longnumber is not (number || '/' || (select x.longnumber from location x where x.id = location.parent_id))") != 0) {}
            // These rows take their parent's longnumber as it stands after the stall step. A pen 1
            // under stall 3 becomes "1/3" when the stall was unique, or "1/3/A" when the stall was
            // extended to "3/A".
            while (executeUpdateCount(db, "update location set longnumber = number || '/' || (select x.longnumber from location x where x.id = location.parent_id)" +
                    "  where parent_id is not null and longnumber is null and type in ('SE', 'BO', 'PE')") != 0) {}

            // Calculate fullnumber.
            while (executeUpdateCount(db, "update location set fullnumber = (select p.fullnumber from location p where p.id = location.parent_id) || '/' || number\n" +
                    "where parent_id is not null and fullnumber is null and (select p.fullnumber from location p where p.id = location.parent_id) is not null;") != 0) {}

            // Every row is read, including rows with a null fullnumber. A null sorting is read as
            // -1, so it can never equal a position and is always written.
            List<LocationSortEntry> locations = new ArrayList<LocationSortEntry>();
            Cursor cursor = db.rawQuery("select id, fullnumber, coalesce(sorting, -1) from location", null);
            try {
                while (cursor.moveToNext()) {
                    locations.add(new LocationSortEntry(cursor.getLong(0), cursor.getString(1), cursor.getInt(2)));
                }
            } finally {
                cursor.close();
            }
            // Orders the rows by fullnumber with NaturalOrderComparator.INSTANCE. Collections.sort
            // is stable, so rows with equal fullnumbers keep the order the query returned.
            Collections.sort(locations);
            // Positions start at 0, and only rows whose stored sorting differs are written, so a
            // rerun on unchanged data writes nothing. If the first three sorted rows hold 0, 5 and
            // -1, only the second and third are updated, to 1 and 2.
            int i = 0;
            for (LocationSortEntry location: locations) {
                if (location.getSorting() != i) {
                    ContentValues values = new ContentValues();
                    values.put("sorting", i);
                    db.update("location", values, "id = ?", new String[]{Long.toString(location.getLocationId())});
                }
                i++;
            }
        } finally {
            db.releaseReference();
        }
    }

    /**
     * Snapshot of one location row for sorting: the id to update, the fullnumber that decides the
     * order, and the sorting value read from the table. Two entries compare equal whenever their
     * fullnumbers do, whatever their ids.
     */
    private static class LocationSortEntry implements Comparable<LocationSortEntry>{
        private long locationId;
        private String fullNumber;
        private int sorting;

        private LocationSortEntry(long locationId, String fullNumber, int sorting) {
            this.locationId = locationId;
            this.fullNumber = fullNumber;
            this.sorting = sorting;
        }

        @Override
        public int compareTo(LocationSortEntry o) {
            return NaturalOrderComparator.INSTANCE.compare(fullNumber, o.fullNumber);
        }

        public long getLocationId() { return locationId; }
        public int getSorting() { return sorting; }
    }

    /**
     * Compiles and runs one UPDATE or DELETE and returns how many rows it affected. The
     * recalculation loops stop when this returns 0. The statement is closed even when execution
     * throws.
     */
    private static int executeUpdateCount(final SQLiteDatabase db, final String sql) {
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /** Updates the "prefix" field in the location table. The prefix is a path with an id
     *  for each parent and a '.' separating the entries.
     */
    public static void updatePrefixes(final SQLiteDatabase db) {
        // Works like the fullnumber loop: roots are seeded, every child is cleared, and each pass
        // fills rows whose parent already has a prefix. Root id 7 gets "7.", its child id 12 gets
        // "7..12", and that child's child id 30 gets "7..12.30". The reference is held and
        // released as in recalculateLocationNumbers.
        db.acquireReference();
        try {
            db.execSQL("update location set prefix = id || '.' where parent_id is null");
            // Because every child is cleared first, no old prefix survives a change of parent.
            // Only the loop below sets the children's prefixes again.
            db.execSQL("update location set prefix = null where parent_id is not null");
            while (executeUpdateCount(db, "update location set prefix = (select p.prefix from location p where p.id = location.parent_id) || '.' || id\n"
                    + "where parent_id is not null and prefix is null and (select p.prefix from location p where p.id = location.parent_id) is not null;") != 0) {}
        } finally {
            db.releaseReference();
        }
    }

    /**
     * customerId is dereferenced only when the default customer id is not 0. It must then be
     * non-null, because equals is called on it.
     */
    public static String databaseNameFor(final TelteTecApplication context, final Long customerId) {
        // With default customer id 0 every customer shares DATABASE_NAME. Otherwise only the
        // default customer uses it, and customer 47 uses "TelteTec_47.db".
        return  (context.getDefaultCustomerId() == 0 || customerId.equals(context.getDefaultCustomerId()))
                    ? DATABASE_NAME
                    : DATABASE_NAME_PREFIX + customerId + DATABASE_NAME_SUFFIX;
    }

    /**
     * Splits the script on every ';', including one inside a string literal or SQL comment. Blank
     * fragments, such as the text after the last ';', are kept for onCreate to skip. If the asset
     * cannot be read, readAssetText returns null and the split throws NullPointerException.
     */
    private ArrayList<String> readSqlStatements(final String assetName) {
        final String[] statements = readAssetText(assetName).split(";");
        return new ArrayList<String>(Arrays.asList(statements));
    }

    /**
     * Reads the asset line by line with the platform default charset and rejoins the lines with
     * '\n'. Any exception while opening or reading is printed and turned into a null result.
     * Closing the reader also closes the asset stream.
     */
    private String readAssetText(final String assetName) {
        final StringBuilder sql = new StringBuilder();
        try {
            final InputStream in = this.context.getAssets().open(assetName);
            final BufferedReader r = new BufferedReader(new InputStreamReader(in));
            try {
                String line;
                while ((line = r.readLine()) != null) {
                    sql.append(line).append('\n');
                }
            } finally {
                r.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return sql.toString();
    }

    @Override
    public void onConfigure(final SQLiteDatabase db) {
        // SQLiteOpenHelper calls onConfigure before onCreate, onUpgrade and onOpen, so write-ahead
        // logging is on for all of them.
        db.enableWriteAheadLogging();
        super.onConfigure(db);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Only new files reach this method, and they get DATABASE_VERSION directly without running
        // migrate. create.sql must therefore already contain every table and column that the
        // upgrade steps add.
        for (String statement : readSqlStatements(CREATE_SCRIPT_ASSET)) {
            if(!"".equals(statement.trim())){
                db.execSQL(statement);
            }
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper runs this inside a transaction and stores newVersion only on success.
        // If any step throws, all steps of this upgrade are rolled back and the next open starts
        // again from oldVersion.
        migrate(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(final SQLiteDatabase db) {
        // Logs the file name chosen in the constructor each time the helper opens the file.
        Log.d("LocalDatabase", "opening database: " + getDatabaseName());
        super.onOpen(db);
    }

    /**
     * Applies each step whose number N satisfies oldVersion < N <= newVersion, in ascending order.
     * Later steps rely on earlier ones: 132 alters the news table made by 131, 143 alters
     * animalcontext from 134, 159 alters worklist_line from 141, and 161 alters feedtype from 151.
     * When oldVersion is at or above newVersion, none of the steps below run. The method is
     * static, so it can be called on any open database, not only through onUpgrade.
     */
    public static void migrate(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Shared upgrade steps run first, then the version steps below.
        DbUpgradeKt.upgrade(oldVersion, newVersion, db);

        // flexfield_lang holds one row per field and language, keyed by (id, lang_id).
        if (oldVersion < 124 && newVersion >= 124) {
            db.execSQL("CREATE TABLE flexfield ( id integer primary key, name varchar(50), mandatory tinyint not null default 0, pattern varchar(500), hint varchar(100));");
            db.execSQL("CREATE TABLE flexfield_lang ("
                    + "\n id integer,"
                    + "\n lang_id integer,"
                    + "\n name varchar(50),"
                    + "\n hint varchar(100), PRIMARY KEY (id, lang_id));");
        }
        if (oldVersion < 125 && newVersion >= 125) {
            // ALTER TABLE ... ADD fails when the column already exists, so each step may run only
            // once on a given file. The version gates keep a step from running twice.
            db.execSQL("ALTER TABLE gilt ADD forslaughterflag TINYINT DEFAULT 0;");
            db.execSQL("ALTER TABLE gilt ADD forsale TINYINT DEFAULT 0;");
        }
        if (oldVersion < 126 && newVersion >= 126) {
            db.execSQL("ALTER TABLE breedingorder ADD usecode TINYINT;");
        }
        if (oldVersion < 127 && newVersion >= 127) {
            db.execSQL("ALTER TABLE weightgroup ADD name VARCHAR;");
        }
        if (oldVersion < 128 && newVersion >= 128) {
            db.execSQL("ALTER TABLE colorimeter_line ADD numberofdosesbil3 INTEGER;");
            db.execSQL("ALTER TABLE colorimeter_line ADD numberofdosesbil35 INTEGER;");
        }
        if (oldVersion < 129 && newVersion >= 129) {
            db.execSQL("alter table multiprescription add expiration_date varchar(23);");
        }
        if (oldVersion < 130 && newVersion >= 130) {
            db.execSQL("ALTER TABLE breedingorder ADD toleranceyounger TINYINT;");
            db.execSQL("ALTER TABLE breedingorder ADD toleranceolder TINYINT;");
        }
        if (oldVersion < 131 && newVersion >= 131) {
            // news is created here without parsedhtml; step 132 adds that column.
            db.execSQL("CREATE TABLE news (   id INTEGER,   account_id INTEGER,   updatedate varchar(23),   validfrom varchar(23),   content TEXT,   topic varchar(50),   language_id varchar(16),   hashtags text,   news_type TINYINT,   PRIMARY KEY (id) );");
        }
        if (oldVersion < 132 && newVersion >= 132) {
            db.execSQL("ALTER TABLE news ADD parsedhtml text;");
        }
        if (oldVersion < 133 && newVersion >= 133) {
            db.execSQL("ALTER TABLE farrowevent ADD backfat INTEGER;");
        }
        if (oldVersion < 134 && newVersion >= 134) {
            db.execSQL("CREATE TABLE animalcontext (   id        INTEGER,   sow_id    INTEGER,   boar_id   INTEGER,   gilt_id   INTEGER,   lastusedate  varchar(23),   lastusecontext varchar(30),   groupid varchar(23),   primary key (id));");
        }
        if (oldVersion < 135 && newVersion >= 135) {
            // weight rows point to their weighing through weighing_id. No foreign key is declared.
            db.execSQL("CREATE TABLE weighing (  id        INTEGER,  name    INTEGER,  used   BOOLEAN not null default 0,  updatedate  varchar(23),  primary key (id));");
            db.execSQL("CREATE TABLE weight (  id        INTEGER,  count    INTEGER,  weight   FLOAT,  weighing_id   INTEGER,  primary key (id));");
        }

        if (oldVersion < 136 && newVersion >= 136) {
            db.execSQL("ALTER TABLE pigqualityout ADD group_age INTEGER;");
        }
        if (oldVersion < 137 && newVersion >= 137) {
            db.execSQL("ALTER TABLE serving ADD teats_farrowing INTEGER;");
        }
        if (oldVersion < 138 && newVersion >= 138) {
            // if not exists keeps this step from failing when the index is already present, unlike
            // the ALTER TABLE steps.
            db.execSQL("CREATE INDEX if not exists location_parent_idx ON location(parent_id);");
        }
        if (oldVersion < 139 && newVersion >= 139) {
            db.execSQL("CREATE TABLE defecttype (" +
                    "  code          VARCHAR(15) NOT NULL," +
                    "  description   TEXT NOT NULL," +
                    "  sex           VARCHAR(6), /* \"male\", \"female\", null = for both sexes*/" +
                    "  external_code VARCHAR(50)," +
                    "  disabled      TINYINT," +
                    "  PRIMARY KEY (code));");
            // defecttype_lang is keyed by code alone here, which allows one row per code. Step 142
            // rebuilds the table with the key (code, language_id).
            db.execSQL("CREATE TABLE  defecttype_lang (" +
                    "  code        VARCHAR(15) NOT NULL," +
                    "  language_id VARCHAR(5)  NOT NULL," +
                    "  description TEXT," +
                    "  PRIMARY KEY (code));");
            db.execSQL("CREATE TABLE  animal_defect (" +
                    "  id        INTEGER NOT NULL," +
                    "  gilt_id   INTEGER  NOT NULL," +
                    "  defecttype_code VARCHAR(15) NOT NULL," +
                    "  PRIMARY KEY (id));");
        }
        if (oldVersion < 140 && newVersion >= 140) {
            db.execSQL("ALTER TABLE backfat ADD teatsleft INTEGER;");
            db.execSQL("ALTER TABLE backfat ADD teatsright INTEGER;");
            db.execSQL("ALTER TABLE backfat ADD teatsdefective INTEGER;");
            db.execSQL("ALTER TABLE backfat ADD bodylength INTEGER;");
        }
        if (oldVersion < 141 && newVersion >= 141) {
            db.execSQL("ALTER TABLE serving ADD litter SMALLINT;");
            db.execSQL("ALTER TABLE sow ADD parity SMALLINT;");
            db.execSQL("CREATE TABLE worklist_definition(" +
                    "  id INTEGER," +
                    "  definition_name varchar(50)," +
                    "  location_id INTEGER," +
                    "  prescription_id INTEGER," +
                    "  multiprescription_id INTEGER," +
                    "  event_type varchar(3)," +
                    "  active_from varchar(23)," +
                    "  active_to varchar(23)," +
                    "  animal_type varchar(10)," +
                    "  breed varchar(30)," +
                    "  duration_grouping varchar(3)," +
                    "  event_grouping_from INTEGER," +
                    "  event_grouping_span INTEGER," +
                    "  event_show_ahead INTEGER," +
                    "  usecode SMALLINT," +
                    "  parity SMALLINT," +
                    "  goal varchar(3)," +
                    "  goal_tolerance INTEGER," +
                    "  days_between INTEGER," +
                    "  comment varchar(300)," +
                    "  visible_columns TEXT," +
                    "  settings TEXT," +
                    "  PRIMARY KEY (id));");
            db.execSQL("CREATE TABLE worklist_line (" +
                    "  id INTEGER," +
                    "  actor_date varchar(23)," +
                    "  actor_id INTEGER," +
                    "  sow_id INTEGER," +
                    "  worklist_definition_id INTEGER," +
                    "  status varchar(3)," +
                    "  worklist_idx INTEGER," +
                    "  comment varchar(300)," +
                    "  PRIMARY KEY (id));");
        }
        if (oldVersion < 142 && newVersion >= 142) { // Recreate defecttype_lang with primary key (code, language_id)
            // SQLite cannot change a primary key in place, so the table is copied in a fixed
            // order: create the copy, move the rows, drop the old table, then rename. The old key
            // on code alone means no two rows share a code, so the insert cannot collide under the
            // new key.
            db.execSQL("CREATE TABLE  defecttype_lang_copy (" +
                    "  code        VARCHAR(15) NOT NULL," +
                    "  language_id VARCHAR(5)  NOT NULL," +
                    "  description TEXT," +
                    "  PRIMARY KEY (code,language_id));");
            db.execSQL("INSERT INTO defecttype_lang_copy (code, language_id, description) " +
                    "  SELECT code, language_id, description FROM defecttype_lang;");
            db.execSQL("DROP TABLE defecttype_lang;");
            db.execSQL("ALTER TABLE defecttype_lang_copy RENAME TO defecttype_lang;");
        }
        if (oldVersion < 143 && newVersion >= 143) {
            db.execSQL("ALTER TABLE animalcontext ADD animalnumber varchar(30);");
        }
        if (oldVersion < 144 && newVersion >= 144) {
            db.execSQL("ALTER TABLE death ADD piglet_state INTEGER;");
        }
        if (oldVersion < 145 && newVersion >= 145) {
            db.execSQL("ALTER TABLE multiprescription ADD prescription4_id INTEGER;");
        }
        if (oldVersion < 146 && newVersion >= 146) {
            db.execSQL("ALTER TABLE illnesstype ADD sellreason TINYINT;");
        }
        if (oldVersion < 147 && newVersion >= 147) {
            db.execSQL("ALTER TABLE gilt ADD weaned_id INTEGER;");
        }
        if (oldVersion < 148 && newVersion >= 148) {
            db.execSQL("ALTER TABLE pigqualityin ADD age INTEGER;");
            db.execSQL("ALTER TABLE transferin ADD actor_date varchar(23);");
            db.execSQL("ALTER TABLE grouptransfer ADD transfer_loc_id INTEGER;");
            db.execSQL("ALTER TABLE grouptransfer ADD age INTEGER;");
            db.execSQL("CREATE TABLE  transferloc (" +
                    "  id INTEGER NOT NULL," +
                    "  actor_date varchar(23)," +
                    "  PRIMARY KEY (id));");
        }
        if (oldVersion < 149 && newVersion >= 149) {
            db.execSQL("ALTER TABLE transferout ADD transportedby_id INTEGER;");
        }
        if (oldVersion < 150 && newVersion >= 150) {
            db.execSQL("ALTER TABLE backfat ADD bodycondition TINYINT;");
            db.execSQL("ALTER TABLE weaned ADD bodycondition TINYINT;");
        }
        if (oldVersion < 151 && newVersion >= 151) {
            // The six animal flags are NOT NULL without defaults, so every insert must give all of
            // them. The disabled column is added in step 161.
            db.execSQL("CREATE TABLE  feedtype (" +
                    "  feed_name VARCHAR(30) NOT NULL," +
                    "  valid_from VARCHAR(23)," +
                    "  valid_to VARCHAR(23)," +
                    "  min_weight REAL," +
                    "  max_weight REAL," +
                    "  piglet BOOLEAN NOT NULL," +
                    "  weaner BOOLEAN NOT NULL," +
                    "  fattener BOOLEAN NOT NULL," +
                    "  sow BOOLEAN NOT NULL," +
                    "  gilt BOOLEAN NOT NULL," +
                    "  boar BOOLEAN NOT NULL," +
                    "  PRIMARY KEY (feed_name));");
        }
        if (oldVersion < 152 && newVersion >= 152) {
            db.execSQL("ALTER TABLE eventlog ADD hasmedia TINYINT;");
            db.execSQL("ALTER TABLE eventlog ADD insnapshot TINYINT;");
        }
        if (oldVersion < 153 && newVersion >= 153) {
            db.execSQL("ALTER TABLE serving ADD backfat INTEGER;");
            db.execSQL("ALTER TABLE serving ADD service_type SMALLINT;");
        }
        if (oldVersion < 154 && newVersion >= 154) {
            db.execSQL("ALTER TABLE medicineusage ADD needle TINYINT;");
        }
        if (oldVersion < 155 && newVersion >= 155) {
            db.execSQL("CREATE TABLE servingremark (" +
                    "  code          VARCHAR(15) NOT NULL," +
                    "  description   TEXT NOT NULL," +
                    "  external_code VARCHAR(50)," +
                    "  disabled      TINYINT," +
                    "  PRIMARY KEY (code));");
            db.execSQL("CREATE TABLE  servingremark_lang (" +
                    "  code        VARCHAR(15) NOT NULL," +
                    "  language_id VARCHAR(5)  NOT NULL," +
                    "  description TEXT," +
                    "  PRIMARY KEY (code, language_id));");
            db.execSQL("CREATE TABLE  servingevent_remark (" +
                    "  id        INTEGER NOT NULL," +
                    "  servingevent_id   INTEGER  NOT NULL," +
                    "  remark_code VARCHAR(15) NOT NULL," +
                    "  PRIMARY KEY (id));");

            db.execSQL("CREATE TABLE farrowingremark (" +
                    "  code          VARCHAR(15) NOT NULL," +
                    "  description   TEXT NOT NULL," +
                    "  external_code VARCHAR(50)," +
                    "  disabled      TINYINT," +
                    "  PRIMARY KEY (code));");
            db.execSQL("CREATE TABLE  farrowingremark_lang (" +
                    "  code        VARCHAR(15) NOT NULL," +
                    "  language_id VARCHAR(5)  NOT NULL," +
                    "  description TEXT," +
                    "  PRIMARY KEY (code, language_id));");
            db.execSQL("CREATE TABLE  farrowevent_remark (" +
                    "  id        INTEGER NOT NULL," +
                    "  farrowevent_id   INTEGER  NOT NULL," +
                    "  remark_code VARCHAR(15) NOT NULL," +
                    "  PRIMARY KEY (id));");
        }
        if (oldVersion < 156 && newVersion >= 156) {
            db.execSQL("ALTER TABLE serving ADD serving_group VARCHAR(10);");
        }
        if (oldVersion < 157 && newVersion >= 157) {
            // SQLite accepts ADD of a NOT NULL column only with a non-null default, which is why
            // this step and steps 161 and 163 give DEFAULT 0. Existing rows then read 0.
            db.execSQL("ALTER TABLE backfat ADD heat_no_service TINYINT NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE backfat ADD heat_no_service_reason_code VARCHAR(15);");
            db.execSQL("CREATE TABLE  heat_no_service_reason (" +
                    "  code          VARCHAR(15) NOT NULL," +
                    "  description   VARCHAR(300)," +
                    "  external_code VARCHAR(15)," +
                    "  disabled      TINYINT," +
                    "  PRIMARY KEY (code));");
            db.execSQL("CREATE TABLE  heat_no_service_reason_lang (" +
                    "  code        VARCHAR(15) NOT NULL," +
                    "  language_id VARCHAR(5)  NOT NULL," +
                    "  description VARCHAR(300)," +
                    "  PRIMARY KEY (code, language_id));");
        }

        if (oldVersion < 158 && newVersion >= 158) { // Worktasks
            db.execSQL("CREATE TABLE worktask_definition(" +
                    "  id integer," +
                    "  name varchar(30)," +
                    "  comment varchar(300)," +
                    "  assignee_id integer," +
                    "  active_from varchar(23)," +
                    "  active_to varchar(23)," +
                    "  animaltype varchar(10), " +
                    "  role_type_code varchar(15)," +
                    "  worklist_definition_id integer," +
                    "  PRIMARY KEY (id));");
            db.execSQL("CREATE TABLE worktask(" +
                    "  id integer," +
                    "  actor_id integer," +
                    "  assignee_id integer," +
                    "  comment varchar(300)," +
                    "  worktask_definition_id integer," +
                    "  status varchar(3)," +
                    "  finished varchar(23)," +
                    "  started varchar(23)," +
                    "  to_be_done_from varchar(23)," +
                    "  to_be_done_to varchar(23)," +
                    "  actordate varchar(23)," +
                    "  worklist_idx INTEGER," +
                    "  PRIMARY KEY (id));");
            db.execSQL("CREATE TABLE worktask_location(" +
                    "  id integer," +
                    "  worktask_definition_id integer," +
                    "  worktask_id integer," +
                    "  location_id integer," +
                    "  PRIMARY KEY (id));");
        }
        if (oldVersion < 159 && newVersion >= 159) {
            db.execSQL("ALTER TABLE worklist_line ADD gilt_id INTEGER;");
            db.execSQL("ALTER TABLE worklist_line ADD boar_id INTEGER;");
        }
        if (oldVersion < 160 && newVersion >= 160) {
            db.execSQL("ALTER TABLE hop ADD servingevent_id INTEGER;");
        }
        if (oldVersion < 161 && newVersion >= 161) {
            db.execSQL("ALTER TABLE feedtype ADD disabled BOOLEAN NOT NULL DEFAULT 0;");
        }
        if (oldVersion < 162 && newVersion >= 162) {
            db.execSQL("CREATE TABLE transferindividualin(" +
                    "  id integer," +
                    "  transferin_id integer," +
                    "  sow_id integer," +
                    "  boar_id integer," +
                    "  gilt_id integer," +
                    "  pigweight REAL," +
                    "  pigliveweight REAL," +
                    "  price REAL," +
                    "  leanpercent REAL," +
                    "  comment TEXT, " +
                    "  dead TINYINT, " +
                    "  location_id integer, " +
                    "  importline TEXT, " +
                    "  withdrawal varchar(23)," +
                    "  PRIMARY KEY (id));");
        }
        if (oldVersion < 163 && newVersion >= 163) {
            db.execSQL("ALTER TABLE location ADD confinement TINYINT NOT NULL DEFAULT 0;");
        }
        if (oldVersion < 164 && newVersion >= 164) {
            db.execSQL("ALTER TABLE semenbatch ADD animalnumber varchar(30);");
        }
        if (oldVersion < 165 && newVersion >= 165) {
            db.execSQL("ALTER TABLE weaned ADD farrow_location_id INTEGER;");
        }
        if (oldVersion < 166 && newVersion >= 166) {
            db.execSQL("ALTER TABLE sowscan ADD location_id INTEGER;");
            db.execSQL("ALTER TABLE servingevent ADD location_id INTEGER;");
            db.execSQL("ALTER TABLE serving ADD farrow_location_id INTEGER;");
            db.execSQL("ALTER TABLE serving ADD servingtype TINYINT;");
            db.execSQL("ALTER TABLE serving ADD state TINYINT;");
            db.execSQL("ALTER TABLE serving ADD location_id INTEGER;");
            db.execSQL("ALTER TABLE transferout ADD livesell TINYINT;");
            db.execSQL("ALTER TABLE death ADD age INTEGER;");
        }
        if (oldVersion < 167 && newVersion >= 167) { // snooze for locations
            db.execSQL("alter table location add alertsnoozedto varchar(23);");
        }

        if (oldVersion < 168 && newVersion >= 168) { // body condition score
            db.execSQL("CREATE TABLE body_condition_score (" +
                    "  code          VARCHAR(15) NOT NULL," +
                    "  description   VARCHAR(300)," +
                    "  score         REAL," +
                    "  color         VARCHAR(8), " +
                    "  disabled      TINYINT," +
                    "  PRIMARY KEY (code));");
            db.execSQL("CREATE TABLE  body_condition_score_lang (" +
                    "  code        VARCHAR(15) NOT NULL," +
                    "  language_id VARCHAR(5)  NOT NULL," +
                    "  description VARCHAR(300)," +
                    "  PRIMARY KEY (code, language_id));");
            // The new backfat column holds a code from body_condition_score, which is created in
            // the same step. No foreign key is declared.
            db.execSQL("ALTER TABLE backfat ADD body_condition_score_code VARCHAR(15);");
        }
        if (oldVersion < 169 && newVersion >= 169) { // farrowing serving id in hop
            // This is the last step, and its number equals DATABASE_VERSION. A further schema
            // change needs a higher constant, a new block here and the same change in create.sql.
            db.execSQL("ALTER TABLE hop ADD farrowing_serving_id INTEGER;");
        }
    }

}
