-- Version-1 schema: the tables that the upgrade steps in app/db/upgrade/DbUpgrade.kt (2 to 123)
-- and TelteTecDatabaseHelper.migrate (124 to 169) take as given. Each table holds the columns
-- that the code reads and that no later step adds. Running those steps on it gives the schema of
-- src/main/assets/create.sql.

CREATE TABLE account (
  id integer not null,
  name varchar(50),
  abbr varchar(10),
  pinhash varchar(64),
  image blob,
  primary key (id)
);

CREATE TABLE boar (
  id integer not null,
  boarnumber varchar(30) not null,
  location_id integer,
  state tinyint default 0,
  breed varchar(30),
  birthdate char(23),
  primary key (id)
);

-- Dropped and created anew by step 15.
CREATE TABLE death (
  id integer not null,
  inhabitanttype_code varchar(15),
  sow_id integer,
  boar_id integer,
  gilt_id integer,
  amount integer,
  weight decimal(9, 2),
  dead tinyint,
  illnesstype_code varchar(15),
  comment text,
  actor_id integer,
  actordate char(23),
  primary key (id)
);

-- Rebuilt by step 27 with an autoincrement key.
CREATE TABLE eventlog (
  id integer not null,
  data text not null,
  primary key (id)
);

CREATE TABLE farrowevent (
  id integer not null,
  serving_id integer,
  actor_id integer,
  actordate char(23),
  liveborn smallint,
  stillborn smallint,
  mummificated smallint,
  femalepiglets smallint,
  state tinyint default 0,
  primary key (id)
);

CREATE TABLE gilt (
  id integer not null,
  serving_id integer,
  location_id integer,
  animalnumber varchar(30),
  birthdate char(23),
  breed varchar(30),
  sow_id integer,
  farmnumber varchar(30),
  primary key (id)
);

CREATE TABLE illnesstype (
  code varchar(15) not null,
  type varchar(15),
  description text not null,
  deadreason tinyint,
  slaughterreason tinyint,
  nonpregnantreason tinyint,
  disabled tinyint,
  primary key (code)
);

CREATE TABLE illnesstype_lang (
  code varchar(15) not null,
  language_id varchar(5) not null,
  type varchar(15),
  description text,
  primary key (code, language_id)
);

CREATE TABLE inhabitanttype (
  code varchar(15) not null,
  name varchar(45) not null,
  primary key (code)
);

CREATE TABLE location (
  id integer not null,
  parent_id integer,
  number varchar(30) not null,
  type varchar(2),
  inhabitanttype varchar(15),
  primary key (id)
);

CREATE TABLE semenbatch (
  id integer not null,
  semenbatchnumber varchar(30) not null,
  primary key (id)
);

CREATE TABLE serving (
  id integer not null,
  sow_id integer,
  comment text,
  actor_id integer,
  actordate char(23),
  farrow_starttime char(23),
  farrow_endtime char(23),
  alarmtime char(23),
  liveborn smallint,
  stillborn smallint,
  mummificated smallint,
  femalepiglets smallint,
  farrowingissue tinyint,
  farrow_comment text,
  primary key (id)
);

CREATE TABLE servingevent (
  id integer not null,
  serving_id integer,
  semenbatch_id integer,
  comment text,
  actor_id integer,
  actordate char(23),
  primary key (id)
);

CREATE TABLE settings (
  name varchar(50) not null,
  value text,
  primary key (name)
);

-- Rebuilt by step 24.
CREATE TABLE sow (
  id integer not null,
  sownumber varchar(30) not null,
  animalnumber varchar(30),
  breed varchar(30),
  since char(23),
  state tinyint default 0,
  tobekilled tinyint,
  tobecured tinyint,
  hasissue tinyint,
  badnurse tinyint,
  comment text,
  sowdate char(23),
  location_id integer,
  birthdate char(23),
  eartag varchar(30),
  sowindex varchar(100),
  sirename varchar(100),
  damname varchar(100),
  primary key (id)
);

CREATE TABLE sowscan (
  id integer not null,
  serving_id integer,
  pregnancy tinyint,
  illnesstype_code varchar(15),
  comment text,
  actor_id integer,
  actordate char(23),
  primary key (id)
);

CREATE TABLE weaned (
  id integer not null,
  serving_id integer,
  amount integer,
  weight float,
  comment text,
  actor_id integer,
  actordate char(23),
  primary key (id)
);
