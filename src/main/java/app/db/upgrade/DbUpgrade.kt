/*
 * Brings an SQLite schema from one version number up to a higher one by running a fixed chain of
 * guarded steps in ascending version order. Each step is an if-block that fires only when its
 * number N meets oldVersion < N <= newVersion, so every step between the two versions runs once,
 * in order. Steps add columns, create tables and indexes, rebuild two tables by copy, drop and
 * rename, and backfill values into rows that existed before a column appeared. Later steps rely on
 * tables and columns made by earlier ones, so a new step belongs at the end with the next higher
 * number. No transaction is opened here, and a statement that throws ends the call, except inside
 * the one step that catches its own failures.
 */
package app.db.upgrade

import android.database.sqlite.SQLiteDatabase
import com.teltetec.mobapp.db.TelteTecDatabaseHelper
import com.teltetec.mobapp.db.MILLIS_PER_DAY
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import java.util.Date

/*
	Applies every schema step whose version lies after oldVersion and not after newVersion.
*/
fun upgrade(oldVersion: Int, newVersion: Int, db: SQLiteDatabase): Unit {
    // An index on farrowevent.actordate lets SQLite use it for lookups or ordering by that date. A
    // plain CREATE INDEX with no IF NOT EXISTS fails if an index of this name is already present.
    if (oldVersion < 2 && newVersion >= 2) {
        db.execSQL("create index farrowevent_date_i on farrowevent(actordate)");
    }
    // All three columns are added with no default, so every sow and servingevent row that existed
    // before this step reads NULL for them until something writes a value.
    if (oldVersion < 3 && newVersion >= 3) {
        db.execSQL("alter table sow add smallnumber varchar(12)");
        db.execSQL("alter table servingevent add semenbatch varchar(30)");
        db.execSQL("alter table servingevent add actor varchar(30)");
    }
    // deathtype is a code table keyed by code, so each code appears at most once and inserting a
    // duplicate code fails. A plain CREATE TABLE like this throws if the table already exists.
    if (oldVersion < 4 && newVersion >= 4) {
        db.execSQL("create table deathtype (" +
                "code varchar(15) not null, " +
                "description text not null, " +
                "disabled tinyint, " +
                "primary key (code)" +
                ")");
    }
    if (oldVersion < 5 && newVersion >= 5) {
        // Per-language text for death types is keyed by (code, language_id), so each code can
        // carry one description per language. Nothing links it to deathtype by constraint.
        db.execSQL(
                "create table deathtype_lang (" +
                        "code varchar(15) not null, " +
                        "language_id varchar(5) not null, " +
                        "description text, " +
                        "primary key (code, language_id)" +
                        ")");

        // SQLite only accepts ADD COLUMN with NOT NULL when a non-null default is given. With
        // default '1', every existing death row takes the code '1'. Step 15 later drops and
        // recreates death, and in that layout deathtype_code has neither NOT NULL nor a default.
        db.execSQL("alter table death add deathtype_code varchar(15) not null default '1'");
    }
    if (oldVersion < 6 && newVersion >= 6) {
        db.execSQL("alter table semenbatch  add actordate char(23)");
        // Rows that existed before the column get the moment of the upgrade as their actordate,
        // formatted by formatSqlDateTimeMillis and passed as a bound argument rather than spliced
        // into the SQL text. The where clause matches only nulls, and right after the ALTER that
        // is every row.
        db.execSQL("update semenbatch set actordate = ? where actordate is null", arrayOf(formatSqlDateTimeMillis(Date())));
    }
    if (oldVersion < 7 && newVersion >= 7) {
        db.execSQL("alter table gilt add eartag varchar(30)");
    }
    if (oldVersion < 8 && newVersion >= 8) {
        // Here and in most later tables id is declared integer and is the only primary key column,
        // so SQLite makes it an alias of the rowid. An insert that leaves id out gets the next
        // free number. None of the sow, gilt or boar id columns carries NOT NULL or a foreign key.
        db.execSQL(
                "create table hop (\n" +
                        "  id integer not null,\n" +
                        "  sow_id integer,\n" +
                        "  gilt_id integer,\n" +
                        "  boar_id integer,\n" +
                        "  to_location_id integer,\n" +
                        "  actor_id integer,\n" +
                        "  actordate char(23),\n" +
                        "  comment text,\n" +
                        "  primary key (id)" +
                        ");"
        );
    }
    if (oldVersion < 9 && newVersion >= 9) {
        // grouptransfer records a count and a weight with a from and a to location id. The weight
        // column is declared float, which SQLite stores with REAL affinity.
        db.execSQL(
                "create table grouptransfer (\n" +
                        "  id integer not null,\n" +
                        "  from_location_id integer,\n" +
                        "  to_location_id integer,\n" +
                        "  amount integer,\n" +
                        "  weight float,\n" +
                        "  actor_id integer,\n" +
                        "  actordate char(23),\n" +
                        "  comment text,\n" +
                        "  primary key(id));"
        );
    }
    if (oldVersion < 10 && newVersion >= 10) {
        // Both literals are exactly 23 characters, matching the char(23) date columns used across
        // the schema. Together they span any timestamp in that same layout, so text comparison
        // puts every such timestamp between validfrom and validto. Existing locations thus get an
        // open-ended validity window.
        db.execSQL("alter table location add validfrom char(23) default '0001-01-01 00:00:00.000'");
        db.execSQL("alter table location add validto char(23) default '9999-12-31 23:59:59.999'");
        // The two updates write the same bounds into any row still null in either column, so after
        // this step no location has a null validfrom or validto.
        db.execSQL("update location set validfrom = '0001-01-01 00:00:00.000' where validfrom is null");
        db.execSQL("update location set validto = '9999-12-31 23:59:59.999' where validto is null");
    }
    if (oldVersion < 11 && newVersion >= 11) {
        // stocktakingday holds one effectivedate per day id. Each stocktaking row refers to a day
        // through stocktakingday_id and records a pig count and a weight for a location and an
        // inhabitanttype.
        db.execSQL("create table stocktakingday (\n" +
                "  id integer not null,\n" +
                "  effectivedate char(23),\n" +
                "  primary key(id)\n" +
                ");");
        db.execSQL("create table stocktaking (\n" +
                "  id integer not null,\n" +
                "  stocktakingday_id integer,\n" +
                "  actordate char(23),\n" +
                "  actor_id integer,\n" +
                "  location_id integer,\n" +
                "  inhabitanttype varchar(15),\n" +
                "  pigsamount integer,\n" +
                "  weight real,\n" +
                "  primary key (id)\n" +
                ");");
    }
    if (oldVersion < 12 && newVersion >= 12) {
        // Both columns are added without a default, so every existing stocktaking day starts with
        // null activefrom and activeto.
        db.execSQL("alter table stocktakingday add activefrom char(23)");
        db.execSQL("alter table stocktakingday add activeto char(23)");
    }
    if (oldVersion < 13 && newVersion >= 13) {
        // semenbatch gains a breed column. Rows that existed before this step read NULL for it.
        db.execSQL("alter table semenbatch add breed varchar(30)");
    }
    if (oldVersion < 15 && newVersion >= 15) {
        // Dropping death discards every row it held, including the deathtype_code values filled in
        // step 5. IF EXISTS lets the drop succeed when no death table is present. The guard tests
        // 15, so a database at 13 and one at 14 both run this block.
        db.execSQL("drop table if exists death;\n");
        // The new death layout keeps animal ids, counts, weight, illness and death type codes, the
        // actor and the date. Steps 16 and 18 later add animalname, serving_id and location_id to
        // this table.
        db.execSQL("create table death (\n" +
                "\tid integer not null,\n" +
                "\tinhabitanttype_code varchar(15),\n" +
                "\tsow_id integer,\n" +
                "\tboar_id integer, \n" +
                "\tgilt_id integer, \n" +
                "\tamount integer,\n" +
                "\tweight decimal(9, 2),\n" +
                "\tdead tinyint,\n" +
                "\tillnesstype_code varchar(15),\n" +
                "\tcomment text,\n" +
                "\tactor_id integer,\n" +
                "\tactordate char(23),\n" +
                "\tdeathtype_code varchar(15),\n" +
                "\tprimary key (id));");
    }
    if (oldVersion < 16 && newVersion >= 16) {
        // These ALTERs act on the table recreated in step 15. A database that passed through 15 in
        // the same call therefore has no rows yet in death when they run.
        db.execSQL("alter table death add animalname varchar(30)");
        db.execSQL("alter table death add serving_id integer");
    }
    if (oldVersion < 17 && newVersion >= 17) {
        // serving gains fatherbreed, read as NULL on rows that existed before this step.
        db.execSQL("alter table serving add fatherbreed varchar(30)");
    }
    if (oldVersion < 18 && newVersion >= 18) {
        db.execSQL("alter table death add location_id integer");
        // Each of the six for* flags defaults to 1, so every illness type that existed before this
        // step reads 1 in all six columns. death.location_id starts as NULL.
        db.execSQL("alter table illnesstype add forsow tinyint default 1");
        db.execSQL("alter table illnesstype add forboar tinyint default 1");
        db.execSQL("alter table illnesstype add forgilt tinyint default 1");
        db.execSQL("alter table illnesstype add forpigl tinyint default 1");
        db.execSQL("alter table illnesstype add forwean tinyint default 1");
        db.execSQL("alter table illnesstype add forfatt tinyint default 1");
    }
    if (oldVersion < 19 && newVersion >= 19) {
        // weaned gains backfat. The column is declared float, which SQLite stores with REAL
        // affinity.
        db.execSQL("alter table weaned add backfat float");
    }
    if (oldVersion < 20 && newVersion >= 20) {
        // SQLite treats column names as case-insensitive, so inseminatorNumber can be referred to
        // later in any letter case.
        db.execSQL("alter table account add inseminatorNumber integer");
    }
    if (oldVersion < 21 && newVersion >= 21) {
        // weaned gains location_id, and step 23 adds sow_location_id beside it. Both start as NULL
        // on existing rows.
        db.execSQL("alter table weaned add location_id integer");
    }
    if (oldVersion < 22 && newVersion >= 22) {
        // location gains longnumber, up to 50 characters by declaration, which SQLite does not
        // enforce.
        db.execSQL("alter table location add longnumber varchar(50)");
    }
    if (oldVersion < 23 && newVersion >= 23) {
        // The three permission flags default to 1, so every location that existed before this step
        // reads 1 for servingallowed, farrowingallowed and weaningallowed. weaned also gains
        // sow_location_id.
        db.execSQL("alter table location add servingallowed tinyint default 1");
        db.execSQL("alter table location add farrowingallowed tinyint default 1");
        db.execSQL("alter table location add weaningallowed tinyint default 1");
        db.execSQL("alter table weaned add sow_location_id integer");
    }
    if (oldVersion < 24 && newVersion >= 24) {
        // The rebuilt sow table has an explicit column list. Only the nineteen columns named in
        // the insert below are carried over, so any other column the old sow table had does not
        // survive. sownumber is NOT NULL here, and state defaults to 0 only when an insert leaves
        // it out.
        db.execSQL("create table sow2 (\n" +
                "\tid integer not null,\n" +
                "\tsownumber varchar(30) not null,\n" +
                "\tanimalnumber varchar(30),\n" +
                "\tbreed varchar(30),\n" +
                "\tsince char(23),\n" +
                "\tstate tinyint default 0,\n" +
                "\ttobekilled tinyint,\n" +
                "\ttobecured tinyint,\n" +
                "\thasissue tinyint,\n" +
                "\tbadnurse tinyint,\n" +
                "\tcomment text,\n" +
                "\tsowdate char(23),\n" +
                "\tlocation_id integer,\n" +
                "\tbirthdate char(23),\n" +
                "\teartag varchar(30),\n" +
                "\tsowindex varchar(100),\n" +
                "\tsirename varchar(100),\n" +
                "\tdamname varchar(100),\n" +
                "  smallnumber varchar(12),\n" +
                "\tprimary key (id))");

        // Rows keep their ids, so other tables that store a sow id still match after the rebuild.
        // The select reads smallnumber, which step 3 added, so this step depends on step 3 having
        // run. A copied NULL state stays NULL, since the default applies only to omitted columns.
        // Any old row with a null sownumber makes the insert fail.
        db.execSQL("insert into sow2 (id, sownumber, animalnumber, breed, since, state,\n" +
                "                  tobekilled, tobecured, hasissue, badnurse, comment,\n" +
                "                  sowdate, location_id, birthdate, eartag, sowindex,\n" +
                "                  sirename, damname, smallnumber)\n" +
                "select id, sownumber, animalnumber, breed, since, state, tobekilled,\n" +
                "  tobecured, hasissue, badnurse, comment, sowdate, location_id, birthdate,\n" +
                "  eartag, sowindex, sirename, damname, smallnumber from sow");

        // The drop must come after the copy. SQLite also drops every index on sow along with the
        // table, and the sow indexes of steps 34 and 48 are created only after this rebuild.
        db.execSQL("drop table sow");
        // The rename must follow the drop, because the name sow has to be free first. Columns that
        // later steps add to sow, such as alertsnoozedto or usecode, go onto this rebuilt table.
        db.execSQL("alter table sow2 rename to sow");

        // gilt gains sex, sownumber and active, and boar gains animalnumber. None of them has a
        // default, so existing rows read NULL.
        db.execSQL("alter table gilt add sex varchar(30)");
        db.execSQL("alter table gilt add sownumber varchar(30)");
        db.execSQL("alter table gilt add active tinyint");

        db.execSQL("alter table boar add animalnumber varchar(30)");
    }
    if (oldVersion < 25 && newVersion >= 25) {
        // transferout is the parent of the two tables below, which each carry a transferout_id
        // column. No foreign key ties them together, so deleting a transferout row leaves its
        // child rows in place. reservation defaults to 0 when an insert leaves it out.
        db.execSQL("create table transferout (\n" +
                "  id integer not null,\n" +
                "  business_id integer,\n" +
                "  transfertype_code varchar(15),\n" +
                "  pigamount integer,\n" +
                "  pigweight real,\n" +
                "  pigliveweight real,\n" +
                "  price real,\n" +
                "  transfername varchar(50),\n" +
                "  transferweightempty integer,\n" +
                "  transferweightfull integer,\n" +
                "  comment text,\n" +
                "  shippingdate char(23),\n" +
                "  reservation tinyint default 0,\n" +
                "  actor_id int,\n" +
                "  actordate char(23),\n" +
                "  primary key (id)\n" +
                ");");

        // Each row of transferindividualout can name a sow, boar or gilt id, with weights, price,
        // a dead flag and a location. Step 117 indexes sow_id and transferout_id.
        db.execSQL("create table transferindividualout (\n" +
                "  id integer not null,\n" +
                "  transferout_id integer,\n" +
                "  sow_id integer,\n" +
                "  boar_id integer,\n" +
                "  gilt_id integer,\n" +
                "  pigweight real,\n" +
                "  pigliveweight real,\n" +
                "  price real,\n" +
                "  leanpercent real,\n" +
                "  comment text,\n" +
                "  dead tinyint,\n" +
                "  location_id integer,\n" +
                "  illnesstype_code varchar(15),\n" +
                "  primary key (id)\n" +
                ")");

        // pigqualityout holds counted groups per quality code under one transferout, with separate
        // deadamount and deadweight columns.
        db.execSQL("create table pigqualityout (\n" +
                "  id integer not null,\n" +
                "  transferout_id integer,\n" +
                "  pigqualitytype_code varchar(15),\n" +
                "  pigamount integer,\n" +
                "  pigweight real,\n" +
                "  pigliveweight real,\n" +
                "  price real,\n" +
                "  leanpercent real,\n" +
                "  comment text,\n" +
                "  deadamount integer,\n" +
                "  deadweight real,\n" +
                "  location_id integer,\n" +
                "  primary key (id)\n" +
                ")");

        // business is keyed by id alone. code and companyname may be NULL, and step 78 later adds
        // hq and active.
        db.execSQL("create table business (\n" +
                "  id integer not null,\n" +
                "  code varchar(30),\n" +
                "  companyname varchar(50),\n" +
                "  type varchar(50),\n" +
                "  primary key (id)\n" +
                ")");
    }
    if (oldVersion < 26 && newVersion >= 26) {
        // transferout gains deliveredto_id, NULL on rows that existed before this step.
        db.execSQL("alter table transferout add deliveredto_id integer");
    }
    if (oldVersion < 27 && newVersion >= 27) {
        // INTEGER PRIMARY KEY AUTOINCREMENT makes SQLite hand out strictly increasing ids and
        // never reuse one. SQLite keeps the high mark in its sqlite_sequence table.
        db.execSQL("create table eventlog2 (\n" +
                "  id integer primary key autoincrement,\n" +
                "  data text not null\n" +
                ");");
        // Only data is copied, so ids are renumbered from 1 in the order of the old ids. For
        // example, old ids 5, 9 and 12 become 1, 2 and 3. Any stored reference to an old eventlog
        // id no longer points at the same row.
        db.execSQL("insert into eventlog2(data) select data from eventlog order by id asc ");
        // The drop must come after the copy, and the rename can only follow the drop because the
        // name eventlog has to be free.
        db.execSQL("drop table eventlog;");
        db.execSQL("alter table eventlog2 rename to eventlog;");
        // IF EXISTS keeps this drop from failing on a database that has no eventlogseq table.
        db.execSQL("drop table if exists eventlogseq");
    }
    if (oldVersion < 28 && newVersion >= 28) {
        // bigint has INTEGER affinity in SQLite, so gilt.boar_id is stored the same way as the
        // other integer id columns.
        db.execSQL("alter table gilt add boar_id bigint");
    }
    if (oldVersion < 29 && newVersion >= 29) {
        // medicineusage ties one use of medicine to an animal, location, serving or prescription
        // through nullable ids. Dates here are declared text rather than char(23), which in SQLite
        // gives the same TEXT affinity. Later steps add weight, inhabitanttype_code, cure_id,
        // first_usage_id, repeat_no, batch_location_id, multiprescription_id and treatmentgroup.
        db.execSQL("create table medicineusage (\n" +
                "  id integer not null,\n" +
                "  sow_id integer,\n" +
                "  boar_id integer,\n" +
                "  gilt_id integer,\n" +
                "  illnesstype_code text,\n" +
                "  comment text,\n" +
                "  actordate text,\n" +
                "  actor_id integer,\n" +
                "  location_id integer,\n" +
                "  amountused real,\n" +
                "  serving_id integer,\n" +
                "  prescription_id integer,\n" +
                "  animalscount integer,\n" +
                "  primary key (id)\n" +
                ")");

        // farmmedicine describes a medicine held on the farm: package count, unit, size and expiry
        // date. publicmedicine is a tinyint flag with no default.
        db.execSQL("create table farmmedicine (\n" +
                "  id integer not null,\n" +
                "  medicine_id integer,\n" +
                "  name text,\n" +
                "  company text,\n" +
                "  unit text,\n" +
                "  units real,\n" +
                "  packages integer,\n" +
                "  packagename text,\n" +
                "  expirationdate text,\n" +
                "  publicmedicine tinyint,\n" +
                "  primary key (id)\n" +
                ")");

        // prescription names a medicine_id with package details and an expiry date. Step 52 adds
        // withdrawaldays to it.
        db.execSQL("create table prescription (\n" +
                "  id integer not null,\n" +
                "  name text,\n" +
                "  actor_id integer,\n" +
                "  comment text,\n" +
                "  actordate text,\n" +
                "  expirationdate text,\n" +
                "  packagescount text,\n" +
                "  packagesize real,\n" +
                "  unit text,\n" +
                "  medicine_id integer,\n" +
                "  medapplicationcode text,\n" +
                "  primary key (id)\n" +
                ")");

        // Each cure row belongs to a prescription through prescription_id and sets dosage, target
        // and repetition values for an illness and inhabitant type code.
        db.execSQL("create table cure (\n" +
                "  id integer not null,\n" +
                "  prescription_id integer,\n" +
                "  illnesstype_code text,\n" +
                "  inhabitanttype_code text,\n" +
                "  repetition integer,\n" +
                "  repetitiondelay integer,\n" +
                "  comment text,\n" +
                "  dosage real,\n" +
                "  target real,\n" +
                "  targetunit text,\n" +
                "  primary key (id)\n" +
                ")");

        // unit is keyed by the unit text itself rather than a numeric id, so each unit string
        // appears once.
        db.execSQL("create table unit (\n" +
                "  unit varchar(15),\n" +
                "  name varchar(30),\n" +
                "  medicine tinyint,\n" +
                "  description varchar (300),\n" +
                "  primary key (unit)\n" +
                ");");
    }
    if (oldVersion < 30 && newVersion >= 30) {
        // issuetype requires name and description, while issuetype_lang leaves them nullable and
        // is keyed by (code, language_id). Each issue type can thus carry one translation per
        // language.
        db.execSQL("create table issuetype (" +
                "code varchar(15) not null, " +
                "name varchar(45) not null, " +
                "description text not null, " +
                "disabled tinyint, " +
                "primary key (code)" +
                ")");

        db.execSQL("create table issuetype_lang (" +
                "code varchar(15) not null, " +
                "language_id varchar(5) not null, " +
                "name varchar(45), " +
                "description text, " +
                "primary key (code, language_id)" +
                ")");
    }
    if (oldVersion < 31 && newVersion >= 31) {
        // curable defaults to 0, so every illness type that existed before this step reads 0.
        db.execSQL("alter table illnesstype add curable tinyint default 0");

        // IF EXISTS covers databases with no backfat table. Where one exists, its rows are
        // discarded and the table is rebuilt with three layer readings and a comment.
        db.execSQL("drop table if exists backfat");
        db.execSQL("create table backfat (\n" +
                "  id          integer not null,\n" +
                "  layer1      integer,\n" +
                "  layer2      integer,\n" +
                "  layer3      integer,\n" +
                "  comment     text,\n" +
                "  primary key (id)\n" +
                ");");
    }
    if (oldVersion < 32 && newVersion >= 32) {
        // issue holds the current state of a report, and issueevent rows refer to it through
        // issue_id. Steps 70, 71 and 74 add private, reason_type_code and deadline to both tables.
        db.execSQL("create table issue (\n" +
                "  id integer not null,\n" +
                "  subject varchar(100),\n" +
                "  status integer,\n" +
                "  reporter_id integer,\n" +
                "  assignee_id integer,\n" +
                "  lastuser_id integer,\n" +
                "  report_date char(23),\n" +
                "  lastevent_date char(23),\n" +
                "  issuetype_code char(30),\n" +
                "  location_id integer,\n" +
                "  severity integer,\n" +
                "  primary key (id)\n" +
                ");");
        // In issueevent the date column is named actor_date and declared char(32), unlike the
        // actordate char(23) columns elsewhere. Queries on this table must use that name.
        db.execSQL("create table issueevent (\n" +
                "  id integer not null,\n" +
                "  issue_id integer,\n" +
                "  picture_id integer,\n" +
                "  subject char(100),\n" +
                "  description text,\n" +
                "  status integer,\n" +
                "  actor_date char(32),\n" +
                "  actor_id integer,\n" +
                "  assignee_id integer,\n" +
                "  issuetype_code char(30),\n" +
                "  location_id integer,\n" +
                "  severity integer,\n" +
                "  primary key (id)\n" +
                ");");
    }
    if (oldVersion < 33 && newVersion >= 33) {
        // The composite key (moduleid, type) allows one row per module and type pair. A second
        // insert of the same pair fails unless the insert names a conflict clause.
        db.execSQL("CREATE TABLE grant (\n" +
                "  moduleid      INTEGER NOT NULL,\n" +
                "  type          TEXT,\n" +
                "  level         INTEGER,\n" +
                "  expires       char(32),\n" +
                "  PRIMARY KEY (moduleid, type)\n" +
                ");");
    }
    if (oldVersion < 34 && newVersion >= 34) {
        // Each CREATE INDEX needs its column to exist already, and each fails if an index of the
        // same name exists. gilt.sownumber was added in step 24.
        db.execSQL("CREATE INDEX gilt_sownumber_i ON gilt (sownumber)");
        db.execSQL("CREATE INDEX gilt_animalnumber_i ON gilt (animalnumber)");
        db.execSQL("CREATE INDEX sow_sownumber_i ON sow (sownumber)");
        db.execSQL("CREATE INDEX boar_boarnumber_i ON boar (boarnumber)");
    }
    if (oldVersion < 35 && newVersion >= 35) {
        // boolean has NUMERIC affinity in SQLite, so the 0 and 1 written below are stored as
        // integers.
        db.execSQL("alter table weaned add nursery boolean;");
        // Every existing weaned row is set to 0 first, so rows the next statement does not match
        // end up 0 rather than NULL.
        db.execSQL("update weaned set nursery = 0;");
        // The subquery gives, for each serving, its latest weaned actordate, and the left join
        // matches only weaned rows older than that. For example, if serving 7 has weanings dated
        // 01-05 and 01-10, the 01-05 row gets 1. The 01-10 row gets 1 only if its sow has state 6.
        // Rows with no matching serving or sow fall out of the inner joins and stay 0.
        db.execSQL("update weaned set nursery = 1\n" +
                "where id in\n" +
                "(select w.id\n" +
                "  from weaned w\n" +
                "    inner join serving i on w.serving_id = i.id\n" +
                "    inner join sow s on i.sow_id = s.id\n" +
                "    left join (select serving_id, max(actordate) actordate from weaned wx group by serving_id) wn on w.serving_id = wn.serving_id and w.actordate < wn.actordate\n" +
                "  where wn.serving_id is not null or s.state = 6);");
    }
    if (oldVersion < 36 && newVersion >= 36) {
        // location gains fullnumber as text. Step 87 later adds prefix in the same way.
        db.execSQL("ALTER TABLE location add fullnumber text;");
    }
    if (oldVersion < 37 && newVersion >= 37) {
        // sow gains alertsnoozedto as text, NULL on existing rows.
        db.execSQL("ALTER TABLE sow add alertsnoozedto text;");
    }
    if (oldVersion < 38 && newVersion >= 38) {
        // An index on serving.alarmtime lets SQLite use it for lookups or ordering by that column.
        db.execSQL("CREATE INDEX serving_alarmtime ON serving (alarmtime);");
    }
    if (oldVersion < 39 && newVersion >= 39) {
        // The three flag columns have no default, so every existing sow reads NULL in each until
        // written.
        db.execSQL("ALTER TABLE sow add flag1 tinyint;");
        db.execSQL("ALTER TABLE sow add flag2 tinyint;");
        db.execSQL("ALTER TABLE sow add flag3 tinyint;");
    }
    if (oldVersion < 40 && newVersion >= 40) {
        // The composite key (accountid, role) lets one account hold several roles, each at most
        // once.
        db.execSQL("create table right (\n" +
                "  accountid integer not null,\n" +
                "  role integer,\n" +
                "  poweruser tinyint,\n" +
                "  primary key (accountid, role)\n" +
                ");");
    }
    if (oldVersion < 41 && newVersion >= 41) {
        // The helper call runs after this ALTER, so the sorting column already exists when
        // recalculateLocationNumbers works on the database.
        db.execSQL("ALTER TABLE location add sorting integer;");
        TelteTecDatabaseHelper.recalculateLocationNumbers(db);
    }
    if (oldVersion < 42 && newVersion >= 42) {
        // medicineusage gains weight, declared integer.
        db.execSQL("ALTER TABLE medicineusage add weight integer;");
    }
    if (oldVersion < 43 && newVersion >= 43) {
        // grouptransfer gains transfername, and semenbatch gains portionnumber. Below, an index is
        // put on servingevent.semenbatch_id, which must already exist.
        db.execSQL("ALTER TABLE grouptransfer add transfername varchar(50);");

        db.execSQL("ALTER TABLE semenbatch add portionnumber integer;");
        db.execSQL("CREATE INDEX servingevent_semenbatch_id_i ON servingevent (semenbatch_id);");
    }
    if (oldVersion < 44 && newVersion >= 44) {
        // gilt gains smallnumber here, and step 45 indexes it. A database going from 43 to 45 runs
        // both in that order, while one at 44 runs only the index.
        db.execSQL("ALTER TABLE gilt add smallnumber varchar(12);");
    }
    if (oldVersion < 45 && newVersion >= 45) {
        db.execSQL("CREATE INDEX gilt_smallnumber_i ON gilt (smallnumber);");
    }
    if (oldVersion < 46 && newVersion >= 46) {
        // medicineusage gains inhabitanttype_code, NULL on existing rows.
        db.execSQL("ALTER TABLE medicineusage add inhabitanttype_code varchar(15);");
    }
    if (oldVersion < 47 && newVersion >= 47) {
        // fornamed defaults to 0, so every location that existed before this step reads 0.
        db.execSQL("ALTER TABLE location add fornamed tinyint default 0;");
    }
    if (oldVersion < 48 && newVersion >= 48) {
        // Each of sow, boar and gilt gains rfidlf and rfiduhf, six columns in all. Each column
        // then gets its own index, six in all, so either value can be looked up on any animal
        // table.
        db.execSQL("ALTER TABLE sow add rfidlf VARCHAR(30)");
        db.execSQL("ALTER TABLE boar add rfidlf VARCHAR(30)");
        db.execSQL("ALTER TABLE gilt add rfidlf VARCHAR(30)");

        db.execSQL("ALTER TABLE sow add rfiduhf VARCHAR(30)");
        db.execSQL("ALTER TABLE boar add rfiduhf VARCHAR(30)");
        db.execSQL("ALTER TABLE gilt add rfiduhf VARCHAR(30)");

        db.execSQL("CREATE INDEX boar_rfidlf_i ON boar (rfidlf)");
        db.execSQL("CREATE INDEX sow_rfidlf_i ON sow (rfidlf)");
        db.execSQL("CREATE INDEX gilt_rfidlf_i ON gilt (rfidlf)");

        db.execSQL("CREATE INDEX boar_rfiduhf_i ON boar (rfiduhf)");
        db.execSQL("CREATE INDEX sow_rfiduhf_i ON sow (rfiduhf)");
        db.execSQL("CREATE INDEX gilt_rfiduhf_i ON gilt (rfiduhf)");
    }
    if (oldVersion < 49 && newVersion >= 49) {
        // gilt gains heatdate, and step 101 adds secondheatdate and thirdheatdate later.
        db.execSQL("ALTER TABLE gilt add heatdate char(23);");
    }
    if (oldVersion < 50 && newVersion >= 50) {
        // semenbatch gains usableuntil. The value written into existing rows depends on the
        // settings lookup below.
        db.execSQL("ALTER TABLE semenbatch add usableuntil char(23)");

        // 3 days is used whenever the settings table has no row named semen_usage_days.
        var usageDays: Int = 3;
        // Only the first row returned is read. finally closes the cursor even if getInt throws.
        // With a stored value of 5, every existing batch gets a usableuntil five days after the
        // moment of the upgrade.
        val cursor = db.rawQuery("select value from settings where name = 'semen_usage_days'", emptyArray());
        try {
            if (cursor.moveToFirst()) {
                usageDays = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }

        // Now plus usageDays days. Right after the ALTER above, every row has a null usableuntil.
        db.execSQL("UPDATE semenbatch SET usableuntil = ? where usableuntil is null", arrayOf(formatSqlDateTimeMillis(Date(System.currentTimeMillis() + usageDays * MILLIS_PER_DAY))));
    }
    if (oldVersion < 51 && newVersion >= 51) {
        // breedconfig holds one row per breed, with all three age limits required. herdconfig
        // holds one row per farmnumber, and slaughterpigs defaults to 0.
        db.execSQL("CREATE TABLE breedconfig\n" +
                "(\n" +
                "  breed VARCHAR(30) NOT NULL,\n" +
                "  minteststartage TINYINT NOT NULL,\n" +
                "  maxteststartage INTEGER NOT NULL,\n" +
                "  maxtesteduntil INTEGER NOT NULL,\n" +
                "  PRIMARY KEY (breed)\n" +
                ");");
        db.execSQL("CREATE TABLE herdconfig\n" +
                "(\n" +
                "  farmnumber VARCHAR(30) NOT NULL,\n" +
                "  slaughterpigs TINYINT NOT NULL DEFAULT 0,\n" +
                "  PRIMARY KEY (farmnumber)\n" +
                ");");
    }
    if (oldVersion < 52 && newVersion >= 52) {
        // prescription gains withdrawaldays, NULL on existing rows.
        db.execSQL("ALTER TABLE prescription add withdrawaldays integer;");
    }
    if (oldVersion < 53 && newVersion >= 53) {
        // usecodeconfig is keyed by usecode. Step 64 issues the same definition again with IF NOT
        // EXISTS.
        db.execSQL("CREATE TABLE usecodeconfig\n" +
                "(\n" +
                "  usecode INTEGER NOT NULL,\n" +
                "  fortest TINYINT,\n" +
                "  PRIMARY KEY (usecode)\n" +
                ");");
    }
    if (oldVersion < 54 && newVersion >= 54) {
        // Each ALTER runs only when the helper's hasColumn returns false for that column. A gilt
        // table that already has testeduntil or testresult therefore does not make this step fail
        // on a duplicate column.
        if (!TelteTecDatabaseHelper.hasColumn(db, "gilt", "testeduntil")) {
            db.execSQL("ALTER TABLE gilt ADD testeduntil CHAR(23);");
        }
        if (!TelteTecDatabaseHelper.hasColumn(db, "gilt", "testresult")) {
            db.execSQL("ALTER TABLE gilt ADD testresult TINYINT;");
        }
        // The weightgroup table is created without any guard, so this statement fails if that
        // table already exists.
        db.execSQL("CREATE TABLE weightgroup (" +
                "   id          INTEGER NOT NULL,\n" +
                "  location_id INTEGER,\n" +
                "  amount      INTEGER,\n" +
                "  weight      REAL,\n" +
                "  actor_id    INTEGER,\n" +
                "  actordate   CHAR(23),  \n" +
                "  comment     VARCHAR,   " +
                "PRIMARY KEY (id) )");
    }
    if (oldVersion < 55 && newVersion >= 55) {
        // testteam holds a location and a test start and end. gilt gains usecode and testteam_id,
        // and location gains fortest, which defaults to 0 on existing rows.
        db.execSQL("create table testteam(" +
                "id integer not null," +
                "location_id integer," +
                "teststart char(23)," +
                "testend char(23)," +
                "primary key (id)" +
                ");");
        db.execSQL("ALTER TABLE gilt ADD usecode INTEGER;");
        db.execSQL("ALTER TABLE gilt ADD testteam_id INTEGER;");
        db.execSQL("ALTER TABLE location ADD fortest TINYINT DEFAULT 0;");
    }
    if (oldVersion < 56 && newVersion >= 56) {
        // hop gains illnesstype_code and weight. Both start as NULL on existing rows.
        db.execSQL("ALTER TABLE hop ADD illnesstype_code VARCHAR(15);");
        db.execSQL("ALTER TABLE hop ADD weight FLOAT;");
    }
    if (oldVersion < 57 && newVersion >= 57) {
        // gilt first gains observation, which defaults to 0. Then gilt and boar each gain the same
        // seventeen value and parent columns in the same order. gilt alone gains forslaughter,
        // which step 77 indexes.
        db.execSQL("ALTER TABLE gilt ADD observation TINYINT DEFAULT 0;");
        db.execSQL("ALTER TABLE gilt ADD dailygainsmall REAL;");
        db.execSQL("ALTER TABLE gilt ADD dailygainlarge REAL;");
        db.execSQL("ALTER TABLE gilt ADD feedunits REAL;");
        db.execSQL("ALTER TABLE gilt ADD leanmeatpercentage REAL;");
        db.execSQL("ALTER TABLE gilt ADD littersize REAL;");
        db.execSQL("ALTER TABLE gilt ADD sustainability REAL;");
        db.execSQL("ALTER TABLE gilt ADD slaughterloss REAL;");
        db.execSQL("ALTER TABLE gilt ADD strength REAL;");
        db.execSQL("ALTER TABLE gilt ADD q_index REAL;");
        db.execSQL("ALTER TABLE gilt ADD femaleindex REAL;");
        db.execSQL("ALTER TABLE gilt ADD maleindex REAL;");
        db.execSQL("ALTER TABLE gilt ADD damid VARCHAR(30);");
        db.execSQL("ALTER TABLE gilt ADD damnumber VARCHAR(30);");
        db.execSQL("ALTER TABLE gilt ADD dambreed VARCHAR(30);");
        db.execSQL("ALTER TABLE gilt ADD sireid VARCHAR(30);");
        db.execSQL("ALTER TABLE gilt ADD sirenumber VARCHAR(30);");
        db.execSQL("ALTER TABLE gilt ADD sirebreed VARCHAR(30);");

        db.execSQL("ALTER TABLE boar ADD dailygainsmall REAL;");
        db.execSQL("ALTER TABLE boar ADD dailygainlarge REAL;");
        db.execSQL("ALTER TABLE boar ADD feedunits REAL;");
        db.execSQL("ALTER TABLE boar ADD leanmeatpercentage REAL;");
        db.execSQL("ALTER TABLE boar ADD littersize REAL;");
        db.execSQL("ALTER TABLE boar ADD sustainability REAL;");
        db.execSQL("ALTER TABLE boar ADD slaughterloss REAL;");
        db.execSQL("ALTER TABLE boar ADD strength REAL;");
        db.execSQL("ALTER TABLE boar ADD q_index REAL;");
        db.execSQL("ALTER TABLE boar ADD femaleindex REAL;");
        db.execSQL("ALTER TABLE boar ADD maleindex REAL;");
        db.execSQL("ALTER TABLE boar ADD damid VARCHAR(30);");
        db.execSQL("ALTER TABLE boar ADD damnumber VARCHAR(30);");
        db.execSQL("ALTER TABLE boar ADD dambreed VARCHAR(30);");
        db.execSQL("ALTER TABLE boar ADD sireid VARCHAR(30);");
        db.execSQL("ALTER TABLE boar ADD sirenumber VARCHAR(30);");
        db.execSQL("ALTER TABLE boar ADD sirebreed VARCHAR(30);");

        db.execSQL("ALTER TABLE gilt ADD forslaughter VARCHAR(23);");
    }
    if (oldVersion < 59 && newVersion >= 59) {
        // The guard tests 59, so an upgrade from 57 runs this block directly after step 57.
        // planline rows point at a breedingorder through breedingorder_id, and step 80 adds
        // breedingorder_id to transferout as well.
        db.execSQL("CREATE TABLE breedingorder\n" +
                "(\n" +
                "  id          INTEGER NOT NULL,\n" +
                "  business_id INTEGER,\n" +
                "  distributor_id INTEGER,\n" +
                "  actordate   CHAR(23),\n" +
                "  comment     VARCHAR,\n" +
                "  state       TINYINT,\n" +
                "  PRIMARY KEY (id)\n" +
                ");");
        db.execSQL("CREATE TABLE planline\n" +
                "(\n" +
                "  id                INTEGER NOT NULL,\n" +
                "  breedingorder_id  INTEGER,\n" +
                "  amount            INTEGER,\n" +
                "  breed             VARCHAR,\n" +
                "  sex               VARCHAR,\n" +
                "  deliverydate      CHAR(23),\n" +
                "  birthdate         CHAR(23),\n" +
                "  PRIMARY KEY (id)\n" +
                ");\n");
    }
    if (oldVersion < 60 && newVersion >= 60) {
        // externalboar carries the same seventeen value and parent columns as boar and gilt. Its
        // boarnumber is NOT NULL, and state is NOT NULL with default 0. The index below covers
        // boarnumber.
        db.execSQL("CREATE TABLE externalboar (\n" +
                "  id           INTEGER     NOT NULL,\n" +
                "  boarnumber   VARCHAR(10) NOT NULL,\n" +
                "  boardate     char(23),\n" +
                "  name         VARCHAR(30),\n" +
                "  birthdate    char(23),\n" +
                "  breed        VARCHAR(10),\n" +
                "  farmnumber   VARCHAR(30),\n" +
                "  state        TINYINT     NOT NULL DEFAULT 0,\n" +
                "  animalnumber VARCHAR(30),\n" +
                "  dailygainsmall      REAL,\n" +
                "  dailygainlarge      REAL,\n" +
                "  feedunits           REAL,\n" +
                "  leanmeatpercentage  REAL,\n" +
                "  littersize          REAL,\n" +
                "  sustainability      REAL,\n" +
                "  slaughterloss       REAL,\n" +
                "  strength            REAL,\n" +
                "  q_index             REAL,\n" +
                "  femaleindex         REAL,\n" +
                "  maleindex           REAL,\n" +
                "  damid               VARCHAR(30),\n" +
                "  damnumber           VARCHAR(30),\n" +
                "  dambreed            VARCHAR(30),\n" +
                "  sireid              VARCHAR(30),\n" +
                "  sirenumber          VARCHAR(30),\n" +
                "  sirebreed           VARCHAR(30),\n" +
                "  PRIMARY KEY (id));");
        db.execSQL("CREATE INDEX externalboar_boarnumber_i ON externalboar (boarnumber);");

        // breedeq is keyed by breed2 alone. Each breed2 maps to exactly one breed1, while one
        // breed1 may appear against many breed2 values.
        db.execSQL("CREATE TABLE breedeq (\n" +
                "  breed1 varchar(10) NOT NULL,\n" +
                "  breed2 varchar(10) NOT NULL,\n" +
                "  primary key (breed2)\n" +
                ");");

    }
    if (oldVersion < 61 && newVersion >= 61) {
        // sow and serving both gain usecode, NULL on rows that existed before this step.
        db.execSQL("ALTER TABLE sow ADD usecode INTEGER;");
        db.execSQL("ALTER TABLE serving ADD usecode INTEGER;");
    }
    if (oldVersion < 62 && newVersion >= 62) {
        // gilt gains teatsleft and teatsright, and step 95 adds teats to sow later.
        db.execSQL("ALTER TABLE gilt ADD teatsleft TINYINT;");
        db.execSQL("ALTER TABLE gilt ADD teatsright TINYINT;");
    }
    if (oldVersion < 63 && newVersion >= 63) {
        // gilt gains forslaughtertypecode, and the forslaughtertype code table is created. Its
        // type and description are NOT NULL, while forecast and disabled are optional flags.
        db.execSQL("ALTER TABLE gilt ADD forslaughtertypecode VARCHAR(30);");
        db.execSQL("CREATE TABLE forslaughtertype (\n" +
                "  code varchar(15) NOT NULL,\n" +
                "  type varchar(30) NOT NULL,\n" +
                "  description varchar(10) NOT NULL,\n" +
                "  forecast TINYINT,\n" +
                "  disabled TINYINT,\n" +
                "  primary key (code)\n" +
                ");");
    }
    if (oldVersion < 64 && newVersion >= 64) {
        // IF NOT EXISTS makes this statement do nothing where step 53 already built usecodeconfig,
        // and create the table otherwise. The definition matches step 53's.
        db.execSQL("CREATE TABLE IF NOT EXISTS usecodeconfig\n" +
                "(\n" +
                "  usecode INTEGER NOT NULL,\n" +
                "  fortest TINYINT,\n" +
                "  PRIMARY KEY (usecode)\n" +
                ");");
    }

    if (oldVersion < 65 && newVersion >= 65) {
        // gilt gains giltdate and actor_id, NULL on existing rows.
        db.execSQL("ALTER TABLE gilt ADD giltdate CHAR(23);");
        db.execSQL("ALTER TABLE gilt ADD actor_id INTEGER;");
    }
    if (oldVersion < 66 && newVersion >= 66) {
        // testteam gains repeat, declared integer.
        db.execSQL("ALTER TABLE testteam ADD repeat INTEGER;");
    }
    if (oldVersion < 67 && newVersion >= 67) {
        // sow gains farmnumber, up to 30 characters by declaration.
        db.execSQL("ALTER TABLE sow ADD farmnumber VARCHAR(30);");
    }
    if (oldVersion < 68 && newVersion >= 68) {
        // disabled defaults to 0, so every account that existed before this step reads 0.
        db.execSQL("ALTER TABLE account ADD disabled TINYINT DEFAULT 0;");
    }
    if (oldVersion < 69 && newVersion >= 69) {
        // colorright, smellright and spermmoving are NOT NULL with default 0, so an insert that
        // leaves them out stores 0 rather than failing. The date column here is declared
        // varchar(23), which has the same TEXT affinity as char(23).
        db.execSQL("CREATE TABLE semen (" +
                "  id                 integer not null," +
                "  boar_id            integer," +
                "  colorimeter_id     integer," +
                "  semenbatch_id      integer," +
                "  amountrawsemen     integer," +
                "  colorright         tinyint not null default 0," +
                "  smellright         tinyint not null default 0," +
                "  spermmoving        tinyint not null default 0," +
                "  motilitypercent    integer," +
                "  motilitypercent1   integer," +
                "  motilitypercent2   integer," +
                "  motilitypercent3   integer," +
                "  colorimeterreading real," +
                "  portionnumber      integer," +
                "  diluentamount      integer," +
                "  tubesize           integer," +
                "  comment            text," +
                "  actorid            integer," +
                "  actordate          varchar(23)," +
                "  animalnumber       varchar(30)," +
                "  breed              varchar(10)," +
                "  primary key (id));");
    }
    if (oldVersion < 70 && newVersion >= 70) {
        // Step 70 creates the spare-part tables, the role tables and the issue membership tables
        // in one go. Each link table among them uses a composite primary key, so a given pair
        // appears at most once.
        db.execSQL(
                "CREATE TABLE sparepart_log (" +
                        "  id          integer," +
                        "  packages    integer," +
                        "  fraction    real," +
                        "  serial      varchar(50)," +
                        "  actordate   varchar(23)," +
                        "  actorid     integer," +
                        "  sparepart_storage_id  integer," +
                        "  sparepart_type_code   varchar(15)," +
                        "  issueid     integer," +
                        "  price       real," +
                        "  updatedate  varchar(23)," +
                        "  primary key (id)" +
                        ");");

        // sparepart_storage keeps a validfrom and validto pair like location, declared
        // varchar(23).
        db.execSQL(
                "CREATE TABLE sparepart_storage (" +
                        "  id          integer," +
                        "  name        varchar(50)," +
                        "  location_id real," +
                        "  validfrom   varchar(23)," +
                        "  validto     varchar(23)," +
                        "  primary key (id)" +
                        ");");

        // sparepart_type requires code and name, and serialnumbers is declared SMALLINT, which has
        // INTEGER affinity in SQLite.
        db.execSQL(
                "CREATE TABLE sparepart_type (" +
                        "  code        VARCHAR(15) NOT NULL," +
                        "  name        VARCHAR(50)  NOT NULL," +
                        "  category    VARCHAR(15)," +
                        "  packaging   VARCHAR(15)," +
                        "  packagesize real," +
                        "  serialnumbers SMALLINT," +
                        "  PRIMARY KEY (code)" +
                        ");");

        // Translations are keyed by (code, language_id), as with the other _lang tables in this
        // schema.
        db.execSQL(
                "CREATE TABLE sparepart_type_lang (" +
                        "  code        VARCHAR(15) NOT NULL," +
                        "  language_id VARCHAR(5)  NOT NULL," +
                        "  name        TEXT," +
                        "  PRIMARY KEY (code, language_id)" +
                        ");");

        db.execSQL(
                "CREATE TABLE sparepart_category_type (" +
                        "  code        VARCHAR(15) NOT NULL," +
                        "  name        VARCHAR(50)  NOT NULL," +
                        "  PRIMARY KEY (code)" +
                        ");");

        db.execSQL(
                "CREATE TABLE sparepart_category_type_lang (" +
                        "  code        VARCHAR(15) NOT NULL," +
                        "  language_id VARCHAR(5)  NOT NULL," +
                        "  name        TEXT," +
                        "  PRIMARY KEY (code, language_id)" +
                        ");");
        db.execSQL(
                "CREATE TABLE roletype (" +
                        "  code        VARCHAR(15) NOT NULL," +
                        "  name        VARCHAR(50)  NOT NULL," +
                        "  description TEXT," +
                        "  PRIMARY KEY (code)" +
                        ");");

        db.execSQL(
                "CREATE TABLE roletype_lang (" +
                        "  code        VARCHAR(15) NOT NULL," +
                        "  language_id VARCHAR(5)  NOT NULL," +
                        "  name        TEXT," +
                        "  description TEXT," +
                        "  PRIMARY KEY (code, language_id)" +
                        ");");

        db.execSQL(
                "CREATE TABLE account_role (" +
                        " account_id      INTEGER NOT NULL, " +
                        "roletype_code  VARCHAR(15) NOT NULL, " +
                        "issue_notify  TINYINT, " +
                        "PRIMARY KEY (account_id, roletype_code)" +
                        ");");

        db.execSQL(
                "CREATE TABLE issueevent_role (" +
                        " issueevent_id INTEGER NOT NULL, " +
                        "roletype_code  VARCHAR(15) NOT NULL, " +
                        " PRIMARY KEY (issueevent_id, roletype_code)" +
                        ");");

        db.execSQL(
                "CREATE TABLE issue_role (" +
                        " issue_id INTEGER NOT NULL, " +
                        "roletype_code  VARCHAR(15) NOT NULL, " +
                        "PRIMARY KEY (issue_id, roletype_code)" +
                        ");");

        db.execSQL(
                "CREATE TABLE issueevent_member (" +
                        "  issueevent_id INTEGER NOT NULL," +
                        "  account_id  INTEGER NOT NULL," +
                        "  PRIMARY KEY (issueevent_id, account_id)" +
                        ");");

        db.execSQL(
                "CREATE TABLE issue_member (" +
                        "  issue_id INTEGER NOT NULL," +
                        "  account_id  INTEGER NOT NULL," +
                        "  PRIMARY KEY (issue_id, account_id)" +
                        ");");


        // NOT NULL is accepted here only because a default is given. Every existing issue and
        // issueevent row therefore reads private as 0.
        db.execSQL("ALTER TABLE issue ADD private TINYINT NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE issueevent ADD private TINYINT NOT NULL DEFAULT 0");
    }
    if (oldVersion < 71 && newVersion >= 71) {
        // issue_reason_type follows the same code and _lang pattern as the other code tables.
        // issue and issueevent then gain reason_type_code as CHAR(30).
        db.execSQL(
                "CREATE TABLE issue_reason_type (" +
                        "  code        VARCHAR(15) NOT NULL," +
                        "  name        VARCHAR(50)  NOT NULL," +
                        "  description VARCHAR(300)," +
                        "  PRIMARY KEY (code)" +
                        ");");

        db.execSQL(
                "CREATE TABLE issue_reason_type_lang (" +
                        "  code        VARCHAR(15) NOT NULL," +
                        "  language_id VARCHAR(5)  NOT NULL," +
                        "  name        VARCHAR(50)," +
                        "  description VARCHAR(300)," +
                        "  PRIMARY KEY (code, language_id)" +
                        ");");

        db.execSQL("ALTER TABLE issue ADD reason_type_code CHAR(30)");
        db.execSQL("ALTER TABLE issueevent ADD reason_type_code CHAR(30)");
    }
    if (oldVersion < 72 && newVersion >= 72) {
        // Each of sow, boar and gilt gains flex1 to flex5, fifteen columns in all, with no
        // default.
        db.execSQL("alter table sow add flex1 varchar(50)");
        db.execSQL("alter table sow add flex2 varchar(50)");
        db.execSQL("alter table sow add flex3 varchar(50)");
        db.execSQL("alter table sow add flex4 varchar(50)");
        db.execSQL("alter table sow add flex5 varchar(50)");

        db.execSQL("alter table boar add flex1 varchar(50)");
        db.execSQL("alter table boar add flex2 varchar(50)");
        db.execSQL("alter table boar add flex3 varchar(50)");
        db.execSQL("alter table boar add flex4 varchar(50)");
        db.execSQL("alter table boar add flex5 varchar(50)");

        db.execSQL("alter table gilt add flex1 varchar(50)");
        db.execSQL("alter table gilt add flex2 varchar(50)");
        db.execSQL("alter table gilt add flex3 varchar(50)");
        db.execSQL("alter table gilt add flex4 varchar(50)");
        db.execSQL("alter table gilt add flex5 varchar(50)");
    }
    if (oldVersion < 73 && newVersion >= 73) {
        // gilt gains castrated as a tinyint with no default, so existing rows read NULL.
        db.execSQL("alter table gilt add castrated TINYINT")
    }
    if (oldVersion < 74 && newVersion >= 74) {
        // issue and issueevent both gain a deadline column declared char(23).
        db.execSQL("alter table issue add deadline char(23)");
        db.execSQL("alter table issueevent add deadline char(23)");
    }
    if (oldVersion < 75 && newVersion >= 75) {
        // service_type and service_type_lang follow the code and (code, language_id) pattern used
        // by the other code tables.
        db.execSQL(
                "CREATE TABLE service_type (" +
                        "  code        VARCHAR(15) NOT NULL," +
                        "  name        VARCHAR(50)  NOT NULL," +
                        "  PRIMARY KEY (code)" +
                        ");");

        db.execSQL(
                "CREATE TABLE service_type_lang (" +
                        "  code        VARCHAR(15) NOT NULL," +
                        "  language_id VARCHAR(5)  NOT NULL," +
                        "  name        VARCHAR(50)," +
                        "  PRIMARY KEY (code, language_id)" +
                        ");"
        );
    }
    if (oldVersion < 76 && newVersion >= 76) {
        // A fostering row pairs a from and a to side for serving, location and sow ids. amount and
        // inprogress default to 0, and step 81 later adds gilt_id.
        db.execSQL("CREATE TABLE fostering (" +
                "  id              integer," +
                "  actordate       varchar(23)," +
                "  amount          tinyint default 0," +
                "  actor_id        integer," +
                "  fromserving_id  integer," +
                "  toserving_id    integer," +
                "  fromlocation_id integer," +
                "  tolocation_id   integer," +
                "  comment         text," +
                "  inprogress      tinyint default 0," +
                "  fromsow_id      integer," +
                "  tosow_id        integer," +
                "  taken           tinyint," +
                "  given           tinyint," +
                "  PRIMARY KEY (id)" +
                ");");
    }
    if (oldVersion < 77 && newVersion >= 77) {
        // gilt.forslaughter, added in step 57, is indexed here.
        db.execSQL("create index gilt_forslaughter_i on gilt(forslaughter)");
    }
    if (oldVersion < 78 && newVersion >= 78) {
        // Any exception from these three statements is caught and dropped. A failure stops the
        // rest of this block, but the call goes on with later steps. For example, if adding hq
        // throws, active is not added and the update does not run.
        try {
            db.execSQL("ALTER TABLE business ADD hq TINYINT");
            db.execSQL("ALTER TABLE business ADD active TINYINT");
            // This update marks every business that existed before this step as active.
            db.execSQL("update business set active = 1");
        } catch (ex: Exception) {
        }
    }
    if (oldVersion < 79 && newVersion >= 79) {
        // feed_station is keyed by id and holds a feedsystem_id, which step 122 gives its own
        // table.
        db.execSQL("CREATE TABLE feed_station ( id INTEGER, feedsystem_id INTEGER, name VARCHAR(50), updatedate  varchar(23), valvetype integer, PRIMARY KEY (id));");
        // The station data table is keyed by (feed_station_id, datatype), so each station holds at
        // most one row per datatype. datatype itself is NOT NULL.
        db.execSQL("CREATE TABLE skiold_data (" +
                "  feed_station_id INTEGER," +
                "  request_id INTEGER," +
                "  createdate varchar(23)," +
                "  datatype TINYINT NOT NULL," +
                "  deviation INTEGER," +
                "  sickdeviation REAL," +
                "  sickdays INTEGER," +
                "  feedcurve INTEGER," +
                "  feedplan INTEGER," +
                "  energyperday REAL," +
                "  pendays INTEGER," +
                "  feeddays INTEGER," +
                "  energytotal REAL," +
                "  weighttotal REAL," +
                "  resetdate REAL," +
                "  pigamount INTEGER," +
                "  pigsweight REAL," +
                "  rationperdose REAL," +
                "  eatingpercentage REAL," +
                "  sowsamount INTEGER," +
                "  cycledays INTEGER," +
                "  pigletamount INTEGER," +
                "  pigletweight REAL," +
                "  PRIMARY KEY (feed_station_id, datatype));"
        );
    }
    if (oldVersion < 80 && newVersion >= 80) {
        // transferout gains breedingorder_id, which can refer to a row of the breedingorder table
        // from step 59.
        db.execSQL("alter table transferout add breedingorder_id integer");
    }
    if (oldVersion < 81 && newVersion >= 81) {
        // fostering gains gilt_id, NULL on existing rows.
        db.execSQL("alter table fostering add gilt_id integer");
    }
    if (oldVersion < 82 && newVersion >= 82) {
        // medicineusage gains cure_id, first_usage_id and repeat_no. repeat_no is declared
        // smallint, which has INTEGER affinity in SQLite.
        db.execSQL("alter table medicineusage add cure_id integer");
        db.execSQL("alter table medicineusage add first_usage_id integer");
        db.execSQL("alter table medicineusage add repeat_no smallint");
    }
    if (oldVersion < 83 && newVersion >= 83) {
        // farrowevent and serving each gain weakborn as an integer count column.
        db.execSQL("alter table farrowevent add weakborn integer");
        db.execSQL("alter table serving add weakborn integer");
    }
    if (oldVersion < 84 && newVersion >= 84) {
        // An index on servingevent.serving_id serves lookups of events by serving.
        db.execSQL("CREATE INDEX servingevent_serving_id_i ON servingevent(serving_id)");
    }
    if (oldVersion < 85 && newVersion >= 85) {
        // account gains firstlogin and nextsurvey as char(23) dates, NULL until written.
        db.execSQL("alter table account add firstlogin char(23)");
        db.execSQL("alter table account add nextsurvey char(23)");
    }
    if (oldVersion < 86 && newVersion >= 86) {
        // forbidden_location holds one row per account and location pair, with separate forbidden
        // and selfrestricted flags.
        db.execSQL("CREATE TABLE forbidden_location (" +
                "   account_id INTEGER," +
                "   location_id INTEGER," +
                "   forbidden TINYINT," +
                "   selfrestricted TINYINT," +
                "   PRIMARY KEY (account_id, location_id)" +
                " );");
    }
    if (oldVersion < 87 && newVersion >= 87) {
        // The column and its index must exist before TelteTecDatabaseHelper.updatePrefixes runs.
        db.execSQL("alter table location add prefix text");
        db.execSQL("CREATE INDEX location_prefix_idx ON location(prefix)");
        TelteTecDatabaseHelper.updatePrefixes(db);
    }
    if (oldVersion < 88 && newVersion >= 88) {
        // The index covers location.parent_id, which must already exist for the statement to
        // succeed.
        db.execSQL("CREATE INDEX location_parent_idx ON location(parent_id)")
    }
    if (oldVersion < 89 && newVersion >= 89) {
        // The three location flags default to 0, so every existing location reads 0 for each.
        db.execSQL("alter table location add journaldescendants TINYINT DEFAULT 0");
        db.execSQL("alter table location add bottom_group TINYINT DEFAULT 0");
        db.execSQL("alter table location add bottom_indiv TINYINT DEFAULT 0");
    }

    if (oldVersion < 90 && newVersion >= 90) {
        // groupheat ids come from AUTOINCREMENT, so SQLite never reuses an id even after rows are
        // deleted.
        db.execSQL("CREATE TABLE groupheat (" +
                "  id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "  location_id integer," +
                "  giltcount integer," +
                "  updatedate varchar(23));");
    }

    if (oldVersion < 91 && newVersion >= 91) {
        // batch_location holds two location ids, location_id and batch_location_id, with entry and
        // actor dates. Step 98 creates it again with IF NOT EXISTS.
        db.execSQL("CREATE TABLE batch_location(" +
                " id INTEGER," +
                " location_id INTEGER," +
                " batch_location_id INTEGER," +
                " entrydate varchar(23)," +
                " actordate varchar(23)," +
                " actor_id INTEGER," +
                " PRIMARY KEY (id));");
    }

    if (oldVersion < 92 && newVersion >= 92) {
        // checklist rows link an account to a transferout or an animal through nullable ids. Its
        // ids come from AUTOINCREMENT.
        db.execSQL("CREATE TABLE checklist (" +
                "  id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "  account_id INTEGER," +
                "  transferout_id INTEGER," +
                "  sow_id INTEGER," +
                "  boar_id INTEGER," +
                "  gilt_id INTEGER);");
    }

    if (oldVersion < 93 && newVersion >= 93) {
        // serving gains pigletweights, and step 94 adds stillbornweights. Both are declared TEXT,
        // so each holds several weights in one string laid out by whatever code writes them.
        db.execSQL("alter table serving add pigletweights TEXT");
    }
    if (oldVersion < 94 && newVersion >= 94) {
        db.execSQL("alter table serving add stillbornweights TEXT");
    }
    if (oldVersion < 95 && newVersion >= 95) {
        // sow gains teats as a tinyint, NULL on existing rows.
        db.execSQL("ALTER TABLE sow add teats TINYINT");
    }
    if (oldVersion < 96 && newVersion >= 96) {
        // tagpool is keyed by id, and its other columns are integers apart from breed.
        db.execSQL("CREATE TABLE tagpool (" +
                "   id INTEGER," +
                "   poolType INTEGER," +
                "   herdNumber INTEGER," +
                "   danavlType INTEGER," +
                "   danavlTagType INTEGER," +
                "   danavlETagType INTEGER," +
                "   danavlMajorCounter INTEGER," +
                "   danavlStartNumber INTEGER," +
                "   danavlEndNumber INTEGER," +
                "   breed VARCHAR(10)," +
                "   danavlColor INTEGER," +
                "   danavlStatus INTEGER," +
                "   PRIMARY KEY (id)" +
                " );");
    }

    if (oldVersion < 97 && newVersion >= 97) {
        // The two indexes cover hop.sow_id and hop.gilt_id. medicineusage also gains
        // batch_location_id, which can refer to a batch_location row.
        db.execSQL("CREATE INDEX hop_sowid_i ON hop (sow_id);");
        db.execSQL("CREATE INDEX hop_giltid_i ON hop (gilt_id);");
        db.execSQL("alter table medicineusage add batch_location_id INTEGER;");
    }

    if (oldVersion < 98 && newVersion >= 98) { // Recreates the checklist and batch_location tables where they are missing
        // Both definitions match steps 92 and 91 exactly. Where a table is already present, IF NOT
        // EXISTS leaves it and its rows untouched.
        db.execSQL("CREATE TABLE if not exists checklist (" +
                "  id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "  account_id INTEGER," +
                "  transferout_id INTEGER," +
                "  sow_id INTEGER," +
                "  boar_id INTEGER," +
                "  gilt_id INTEGER);");
        db.execSQL("CREATE TABLE if not exists batch_location(" +
                " id INTEGER," +
                " location_id INTEGER," +
                " batch_location_id INTEGER," +
                " entrydate varchar(23)," +
                " actordate varchar(23)," +
                " actor_id INTEGER," +
                " PRIMARY KEY (id));");
    }
    if (oldVersion < 99 && newVersion >= 99) {
        // farrowevent gains comment here, then issue_helped with default 0 in step 100 and
        // livebornweight in step 103.
        db.execSQL("alter table farrowevent add comment TEXT");
    }
    if (oldVersion < 100 && newVersion >= 100) {
        db.execSQL("alter table farrowevent add issue_helped TINYINT default 0");
    }
    if (oldVersion < 101 && newVersion >= 101) {
        // gilt gains the second and third heat dates alongside heatdate from step 49.
        db.execSQL("alter table gilt add secondheatdate char(23)");
        db.execSQL("alter table gilt add thirdheatdate char(23)");
    }
    if (oldVersion < 102 && newVersion >= 102) {
        // location gains journaling_id, NULL on existing rows.
        db.execSQL("alter table location add journaling_id INTEGER");
    }
    if (oldVersion < 103 && newVersion >= 103) {
        db.execSQL("alter table farrowevent add livebornweight DECIMAL(9,2)");
    }
    if (oldVersion < 104 && newVersion >= 104) {
        // gilt gains comment here and birthweight, declared DECIMAL(9,2), in the next step.
        // DECIMAL has NUMERIC affinity in SQLite.
        db.execSQL("alter table gilt add comment TEXT")
    }
    if (oldVersion < 105 && newVersion >= 105) {
        db.execSQL("alter table gilt add birthweight DECIMAL(9,2)")
    }
    if (oldVersion < 106 && newVersion >= 106) {
        // gilt and sow gain nationalid here, and boar in step 109. Step 112 indexes the sow and
        // gilt columns.
        db.execSQL("alter table gilt add nationalid VARCHAR(30)")
        db.execSQL("alter table sow add nationalid VARCHAR(30)");
    }
    if (oldVersion < 107 && newVersion >= 107) {
        // ownuse defaults to 0, so every gilt that existed before this step reads 0.
        db.execSQL("alter table gilt add ownuse TINYINT default 0");
    }
    if (oldVersion < 108 && newVersion >= 108) {
        // The breed table is keyed by animalId, so each animal id appears once. IF NOT EXISTS
        // keeps an existing table and its rows.
        db.execSQL("CREATE TABLE if not exists breed (" +
                "  animalId varchar(30)," +
                "  farmNumber varchar(30)," +
                "  birthDate varchar(23)," +
                "  breed varchar(30)," +
                "  sex varchar(30)," +
                "  g_index real," +
                "  damId varchar(30)," +
                "  damNumber varchar(30)," +
                "  damBreed varchar(30)," +
                "  sireId varchar(30)," +
                "  sireNumber varchar(30)," +
                "  sireBreed varchar(30)," +
                "  PRIMARY KEY (animalId)" +
                ");");
    }
    if (oldVersion < 109 && newVersion >= 109) {
        db.execSQL("alter table boar add nationalid VARCHAR(30)")
    }
    if (oldVersion < 110 && newVersion >= 110) {
        // A multiprescription groups up to three prescription ids under one name. Step 111 gives
        // medicineusage a multiprescription_id column that can refer to it.
        db.execSQL("CREATE TABLE if not exists multiprescription (\n" +
                "  id INTEGER,\n" +
                "  name varchar(50),\n" +
                "  prescription1_id INTEGER,\n" +
                "  prescription2_id INTEGER,\n" +
                "  prescription3_id INTEGER,\n" +
                "  comment varchar(300),\n" +
                "  PRIMARY KEY (id)\n" +
                ");");
    }
    if (oldVersion < 111 && newVersion >= 111) {
        // An explicit default NULL gives the same result as declaring no default, so existing rows
        // read NULL.
        db.execSQL("alter table medicineusage add multiprescription_id INTEGER default NULL")
    }
    if (oldVersion < 112 && newVersion >= 112) {
        // These indexes need the nationalid columns from step 106, which always runs before this
        // step within any upgrade range.
        db.execSQL("CREATE INDEX sow_nationalid_i ON sow (nationalid);")
        db.execSQL("CREATE INDEX gilt_nationalid_i ON gilt (nationalid);")
    }
    if (oldVersion < 113 && newVersion >= 113) {
        // pigquality_type and pigquality_type_lang follow the code and (code, language_id)
        // pattern. pigqualityout and pigqualityin store such codes in pigqualitytype_code.
        db.execSQL("CREATE TABLE pigquality_type (" +
                "  code        VARCHAR(15) NOT NULL," +
                "  name        VARCHAR(50)  NOT NULL," +
                "  description VARCHAR(300)," +
                "  PRIMARY KEY (code)" +
                ");");

        db.execSQL(
                "CREATE TABLE pigquality_type_lang (" +
                        "  code        VARCHAR(15) NOT NULL," +
                        "  language_id VARCHAR(5)  NOT NULL," +
                        "  name        VARCHAR(50)," +
                        "  description VARCHAR(300)," +
                        "  PRIMARY KEY (code, language_id)" +
                        ");");
    }
    if (oldVersion < 114 && newVersion >= 114) {
        // semenbatch gains scannedbatchnumber here and aiStation in the next step, both
        // VARCHAR(30).
        db.execSQL("alter table semenbatch add scannedbatchnumber VARCHAR(30);")
    }
    if (oldVersion < 115 && newVersion >= 115) {
        db.execSQL("alter table semenbatch add aiStation VARCHAR(30);")
    }
    if (oldVersion < 116 && newVersion >= 116) {
        // feedconsumption records a measured consumption per location, with feed values, price and
        // an integer type. Its id is a rowid alias like most ids in this schema.
        db.execSQL("CREATE TABLE feedconsumption ( id INTEGER," +
                " location_id INTEGER," +
                " feedname varchar(30)," +
                " description varchar(300)," +
                " consumption real," +
                " feedunit real," +
                " measuredate varchar(23)," +
                " price real," +
                " rawproteinpercent real," +
                " calcium_gperkg real," +
                " phosphor_gperkg real," +
                " kalium_gperkg real," +
                " comment varchar(300)," +
                " inhabitanttype_code varchar(15)," +
                " drymatter real," +
                " type integer," +
                " PRIMARY KEY (id) );")
    }

    if (oldVersion < 117 && newVersion >= 117) {
        // Each index covers an id column used to find child rows of a sow, serving or transferout.
        // Every CREATE INDEX fails if its name already exists.
        db.execSQL("CREATE INDEX death_sow_id_i ON death(sow_id);")
        db.execSQL("CREATE INDEX farrowevent_serving_id_i ON farrowevent(serving_id);")
        db.execSQL("CREATE INDEX hop_sow_id_i ON hop(sow_id);")
        db.execSQL("CREATE INDEX medicineusage_sow_id_i ON medicineusage(sow_id);")
        db.execSQL("CREATE INDEX medicineusage_gilt_id_i ON medicineusage(gilt_id);")
        db.execSQL("CREATE INDEX medicineusage_boar_id_i ON medicineusage(boar_id);")
        db.execSQL("CREATE INDEX serving_sow_id_i ON serving (sow_id);")
        db.execSQL("CREATE INDEX sowscan_serving_id_i ON sowscan(serving_id);")
        db.execSQL("CREATE INDEX transferindividualout_sow_id_i ON transferindividualout(sow_id);")
        db.execSQL("CREATE INDEX transferindividualout_transferout_id_i ON transferindividualout(transferout_id);")
        db.execSQL("CREATE INDEX weaned_serving_id_i ON weaned(serving_id);")
    }
    if (oldVersion < 118 && newVersion >= 118) {
        // gilt gains dnatestid, up to 15 characters by declaration.
        db.execSQL("alter table gilt add dnatestid varchar(15)")
    }
    if (oldVersion < 119 && newVersion >= 119) {
        // colorimeter_line rows belong to a colorimeter through colorimeter_id, and the semen
        // table from step 69 also carries a colorimeter_id.
        db.execSQL("CREATE TABLE colorimeter (" +
                "   id INTEGER," +
                "   name varchar(30)," +
                "   version varchar(30)," +
                "   PRIMARY KEY (id) ); ")
        db.execSQL("CREATE TABLE colorimeter_line (" +
                "   id INTEGER," +
                "   colorimeter_id INTEGER," +
                "   reading real," +
                "   percent70 real," +
                "   percent80 real," +
                "   percent90 real," +
                "   PRIMARY KEY (id) );")
    }

    if (oldVersion < 120 && newVersion >= 120) {
        // medicineusage gains treatmentgroup, NULL on existing rows.
        db.execSQL("alter table medicineusage add treatmentgroup varchar(30)")
    }

    if (oldVersion < 121 && newVersion >= 121) {
        // transferin is the header that pigqualityin rows refer to through transferin_id.
        db.execSQL("CREATE TABLE transferin (" +
                " id INTEGER," +
                " transfername varchar(50)," +
                " comment varchar(300)," +
                " PRIMARY KEY (id)" +
                "    );")
        db.execSQL("CREATE TABLE pigqualityin (" +
                "  id INTEGER," +
                "  transferin_id INTEGER," +
                "  location_id INTEGER," +
                "  pigqualitytype_code varchar(15)," +
                "  pigamount INTEGER," +
                "  pigliveweight REAL," +
                "  price real," +
                "  comment varchar(300)," +
                "  actordate char(23)," +
                "  PRIMARY KEY (id)" +
                "    )")
    }

    if (oldVersion < 122 && newVersion >= 122) {
        // backfat gains feedcurve and feeddeviation, and the feed system table is keyed by id.
        db.execSQL("alter table backfat add feedcurve TINYINT;")
        db.execSQL("alter table backfat add feeddeviation REAL;")

        db.execSQL("CREATE TABLE feed_system (\n" +
                "  id            INTEGER NOT NULL,\n" +
                "  name          TEXT,\n" +
                "  type          TEXT,\n" +
                "  PRIMARY       KEY (id)\n" +
                ");")
        // In the sync table, last_sync is NOT NULL with no default, so every insert must supply
        // it. download defaults to 1.
        db.execSQL("CREATE TABLE last_skiold_integrator_sync (\n" +
                "  id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "  feed_system_id integer not null,\n" +
                "  last_sync varchar(23) not null\n" +
                ",  download BOOLEAN not null default 1\n" +
                ");")
    }

    if(oldVersion < 123 && newVersion >= 123) {
        // growthrate is keyed by id and holds a name, a description and a weightlimit, declared
        // real.
        db.execSQL("CREATE TABLE growthrate (" +
                "   id INTEGER," +
                "   name varchar(64)," +
                "   description text," +
                "   weightlimit real," +
                "   PRIMARY KEY (id) ); ")
    }
}
