CREATE TABLE account (
  id integer not null,
  name varchar(50),
  abbr varchar(10),
  pinhash varchar(64),
  image blob, inseminatorNumber integer, disabled TINYINT DEFAULT 0, firstlogin char(23), nextsurvey char(23),
  primary key (id)
);

CREATE TABLE boar (
  id integer not null,
  boarnumber varchar(30) not null,
  location_id integer,
  state tinyint default 0,
  breed varchar(30),
  birthdate char(23), animalnumber varchar(30), rfidlf VARCHAR(30), rfiduhf VARCHAR(30), dailygainsmall REAL, dailygainlarge REAL, feedunits REAL, leanmeatpercentage REAL, littersize REAL, sustainability REAL, slaughterloss REAL, strength REAL, q_index REAL, femaleindex REAL, maleindex REAL, damid VARCHAR(30), damnumber VARCHAR(30), dambreed VARCHAR(30), sireid VARCHAR(30), sirenumber VARCHAR(30), sirebreed VARCHAR(30), flex1 varchar(50), flex2 varchar(50), flex3 varchar(50), flex4 varchar(50), flex5 varchar(50), nationalid VARCHAR(30),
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
  state tinyint default 0, weakborn integer, comment TEXT, issue_helped TINYINT default 0, livebornweight DECIMAL(9,2), backfat INTEGER,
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
  farmnumber varchar(30), eartag varchar(30), sex varchar(30), sownumber varchar(30), active tinyint, boar_id bigint, smallnumber varchar(12), rfidlf VARCHAR(30), rfiduhf VARCHAR(30), heatdate char(23), testeduntil CHAR(23), testresult TINYINT, usecode INTEGER, testteam_id INTEGER, observation TINYINT DEFAULT 0, dailygainsmall REAL, dailygainlarge REAL, feedunits REAL, leanmeatpercentage REAL, littersize REAL, sustainability REAL, slaughterloss REAL, strength REAL, q_index REAL, femaleindex REAL, maleindex REAL, damid VARCHAR(30), damnumber VARCHAR(30), dambreed VARCHAR(30), sireid VARCHAR(30), sirenumber VARCHAR(30), sirebreed VARCHAR(30), forslaughter VARCHAR(23), teatsleft TINYINT, teatsright TINYINT, forslaughtertypecode VARCHAR(30), giltdate CHAR(23), actor_id INTEGER, flex1 varchar(50), flex2 varchar(50), flex3 varchar(50), flex4 varchar(50), flex5 varchar(50), castrated TINYINT, secondheatdate char(23), thirdheatdate char(23), comment TEXT, birthweight DECIMAL(9,2), nationalid VARCHAR(30), ownuse TINYINT default 0, dnatestid varchar(15), forslaughterflag TINYINT DEFAULT 0, forsale TINYINT DEFAULT 0, weaned_id INTEGER,
  primary key (id)
);

CREATE TABLE illnesstype (
  code varchar(15) not null,
  type varchar(15),
  description text not null,
  deadreason tinyint,
  slaughterreason tinyint,
  nonpregnantreason tinyint,
  disabled tinyint, forsow tinyint default 1, forboar tinyint default 1, forgilt tinyint default 1, forpigl tinyint default 1, forwean tinyint default 1, forfatt tinyint default 1, curable tinyint default 0, sellreason TINYINT,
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
  inhabitanttype varchar(15), validfrom char(23) default '0001-01-01 00:00:00.000', validto char(23) default '9999-12-31 23:59:59.999', longnumber varchar(50), servingallowed tinyint default 1, farrowingallowed tinyint default 1, weaningallowed tinyint default 1, fullnumber text, sorting integer, fornamed tinyint default 0, fortest TINYINT DEFAULT 0, prefix text, journaldescendants TINYINT DEFAULT 0, bottom_group TINYINT DEFAULT 0, bottom_indiv TINYINT DEFAULT 0, journaling_id INTEGER, confinement TINYINT NOT NULL DEFAULT 0, alertsnoozedto varchar(23),
  primary key (id)
);

CREATE TABLE semenbatch (
  id integer not null,
  semenbatchnumber varchar(30) not null, actordate char(23), breed varchar(30), portionnumber integer, usableuntil char(23), scannedbatchnumber VARCHAR(30), aiStation VARCHAR(30), animalnumber varchar(30),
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
  farrow_comment text, fatherbreed varchar(30), usecode INTEGER, weakborn integer, pigletweights TEXT, stillbornweights TEXT, teats_farrowing INTEGER, litter SMALLINT, backfat INTEGER, service_type SMALLINT, serving_group VARCHAR(10), farrow_location_id INTEGER, servingtype TINYINT, state TINYINT, location_id INTEGER,
  primary key (id)
);

CREATE TABLE servingevent (
  id integer not null,
  serving_id integer,
  semenbatch_id integer,
  comment text,
  actor_id integer,
  actordate char(23), semenbatch varchar(30), actor varchar(30), location_id INTEGER,
  primary key (id)
);

CREATE TABLE settings (
  name varchar(50) not null,
  value text,
  primary key (name)
);

CREATE TABLE sowscan (
  id integer not null,
  serving_id integer,
  pregnancy tinyint,
  illnesstype_code varchar(15),
  comment text,
  actor_id integer,
  actordate char(23), location_id INTEGER,
  primary key (id)
);

CREATE TABLE weaned (
  id integer not null,
  serving_id integer,
  amount integer,
  weight float,
  comment text,
  actor_id integer,
  actordate char(23), backfat float, location_id integer, sow_location_id integer, nursery boolean, bodycondition TINYINT, farrow_location_id INTEGER,
  primary key (id)
);

CREATE INDEX farrowevent_date_i on farrowevent(actordate);

CREATE TABLE deathtype (code varchar(15) not null, description text not null, disabled tinyint, primary key (code));

CREATE TABLE deathtype_lang (code varchar(15) not null, language_id varchar(5) not null, description text, primary key (code, language_id));

CREATE TABLE hop (
  id integer not null,
  sow_id integer,
  gilt_id integer,
  boar_id integer,
  to_location_id integer,
  actor_id integer,
  actordate char(23),
  comment text, illnesstype_code VARCHAR(15), weight FLOAT, servingevent_id INTEGER, farrowing_serving_id INTEGER,
  primary key (id));

CREATE TABLE grouptransfer (
  id integer not null,
  from_location_id integer,
  to_location_id integer,
  amount integer,
  weight float,
  actor_id integer,
  actordate char(23),
  comment text, transfername varchar(50), transfer_loc_id INTEGER, age INTEGER,
  primary key(id));

CREATE TABLE stocktakingday (
  id integer not null,
  effectivedate char(23), activefrom char(23), activeto char(23),
  primary key(id)
);

CREATE TABLE stocktaking (
  id integer not null,
  stocktakingday_id integer,
  actordate char(23),
  actor_id integer,
  location_id integer,
  inhabitanttype varchar(15),
  pigsamount integer,
  weight real,
  primary key (id)
);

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
	deathtype_code varchar(15), animalname varchar(30), serving_id integer, location_id integer, piglet_state INTEGER, age INTEGER,
	primary key (id));

CREATE TABLE "sow" (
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
  smallnumber varchar(12), alertsnoozedto text, flag1 tinyint, flag2 tinyint, flag3 tinyint, rfidlf VARCHAR(30), rfiduhf VARCHAR(30), usecode INTEGER, farmnumber VARCHAR(30), flex1 varchar(50), flex2 varchar(50), flex3 varchar(50), flex4 varchar(50), flex5 varchar(50), teats TINYINT, nationalid VARCHAR(30), parity SMALLINT,
	primary key (id));

CREATE TABLE transferout (
  id integer not null,
  business_id integer,
  transfertype_code varchar(15),
  pigamount integer,
  pigweight real,
  pigliveweight real,
  price real,
  transfername varchar(50),
  transferweightempty integer,
  transferweightfull integer,
  comment text,
  shippingdate char(23),
  reservation tinyint default 0,
  actor_id int,
  actordate char(23), deliveredto_id integer, breedingorder_id integer, transportedby_id INTEGER, livesell TINYINT,
  primary key (id)
);

CREATE TABLE transferindividualout (
  id integer not null,
  transferout_id integer,
  sow_id integer,
  boar_id integer,
  gilt_id integer,
  pigweight real,
  pigliveweight real,
  price real,
  leanpercent real,
  comment text,
  dead tinyint,
  location_id integer,
  illnesstype_code varchar(15),
  primary key (id)
);

CREATE TABLE pigqualityout (
  id integer not null,
  transferout_id integer,
  pigqualitytype_code varchar(15),
  pigamount integer,
  pigweight real,
  pigliveweight real,
  price real,
  leanpercent real,
  comment text,
  deadamount integer,
  deadweight real,
  location_id integer, group_age INTEGER,
  primary key (id)
);

CREATE TABLE business (
  id integer not null,
  code varchar(30),
  companyname varchar(50),
  type varchar(50), hq TINYINT, active TINYINT,
  primary key (id)
);

CREATE TABLE "eventlog" (
  id integer primary key autoincrement,
  data text not null
, hasmedia TINYINT, insnapshot TINYINT);

CREATE TABLE medicineusage (
  id integer not null,
  sow_id integer,
  boar_id integer,
  gilt_id integer,
  illnesstype_code text,
  comment text,
  actordate text,
  actor_id integer,
  location_id integer,
  amountused real,
  serving_id integer,
  prescription_id integer,
  animalscount integer, weight integer, inhabitanttype_code varchar(15), cure_id integer, first_usage_id integer, repeat_no smallint, batch_location_id INTEGER, multiprescription_id INTEGER default NULL, treatmentgroup varchar(30), needle TINYINT,
  primary key (id)
);

CREATE TABLE farmmedicine (
  id integer not null,
  medicine_id integer,
  name text,
  company text,
  unit text,
  units real,
  packages integer,
  packagename text,
  expirationdate text,
  publicmedicine tinyint,
  primary key (id)
);

CREATE TABLE prescription (
  id integer not null,
  name text,
  actor_id integer,
  comment text,
  actordate text,
  expirationdate text,
  packagescount text,
  packagesize real,
  unit text,
  medicine_id integer,
  medapplicationcode text, withdrawaldays integer,
  primary key (id)
);

CREATE TABLE cure (
  id integer not null,
  prescription_id integer,
  illnesstype_code text,
  inhabitanttype_code text,
  repetition integer,
  repetitiondelay integer,
  comment text,
  dosage real,
  target real,
  targetunit text,
  primary key (id)
);

CREATE TABLE unit (
  unit varchar(15),
  name varchar(30),
  medicine tinyint,
  description varchar (300),
  primary key (unit)
);

CREATE TABLE issuetype (code varchar(15) not null, name varchar(45) not null, description text not null, disabled tinyint, primary key (code));

CREATE TABLE issuetype_lang (code varchar(15) not null, language_id varchar(5) not null, name varchar(45), description text, primary key (code, language_id));

CREATE TABLE backfat (
  id          integer not null,
  layer1      integer,
  layer2      integer,
  layer3      integer,
  comment     text, feedcurve TINYINT, feeddeviation REAL, teatsleft INTEGER, teatsright INTEGER, teatsdefective INTEGER, bodylength INTEGER, bodycondition TINYINT, heat_no_service TINYINT NOT NULL DEFAULT 0, heat_no_service_reason_code VARCHAR(15), body_condition_score_code VARCHAR(15),
  primary key (id)
);

CREATE TABLE issue (
  id integer not null,
  subject varchar(100),
  status integer,
  reporter_id integer,
  assignee_id integer,
  lastuser_id integer,
  report_date char(23),
  lastevent_date char(23),
  issuetype_code char(30),
  location_id integer,
  severity integer, private TINYINT NOT NULL DEFAULT 0, reason_type_code CHAR(30), deadline char(23),
  primary key (id)
);

CREATE TABLE issueevent (
  id integer not null,
  issue_id integer,
  picture_id integer,
  subject char(100),
  description text,
  status integer,
  actor_date char(32),
  actor_id integer,
  assignee_id integer,
  issuetype_code char(30),
  location_id integer,
  severity integer, private TINYINT NOT NULL DEFAULT 0, reason_type_code CHAR(30), deadline char(23),
  primary key (id)
);

CREATE TABLE grant (
  moduleid      INTEGER NOT NULL,
  type          TEXT,
  level         INTEGER,
  expires       char(32),
  PRIMARY KEY (moduleid, type)
);

CREATE INDEX gilt_sownumber_i ON gilt (sownumber);

CREATE INDEX gilt_animalnumber_i ON gilt (animalnumber);

CREATE INDEX sow_sownumber_i ON sow (sownumber);

CREATE INDEX boar_boarnumber_i ON boar (boarnumber);

CREATE INDEX serving_alarmtime ON serving (alarmtime);

CREATE TABLE right (
  accountid integer not null,
  role integer,
  poweruser tinyint,
  primary key (accountid, role)
);

CREATE INDEX servingevent_semenbatch_id_i ON servingevent (semenbatch_id);

CREATE INDEX gilt_smallnumber_i ON gilt (smallnumber);

CREATE INDEX boar_rfidlf_i ON boar (rfidlf);

CREATE INDEX sow_rfidlf_i ON sow (rfidlf);

CREATE INDEX gilt_rfidlf_i ON gilt (rfidlf);

CREATE INDEX boar_rfiduhf_i ON boar (rfiduhf);

CREATE INDEX sow_rfiduhf_i ON sow (rfiduhf);

CREATE INDEX gilt_rfiduhf_i ON gilt (rfiduhf);

CREATE TABLE breedconfig
(
  breed VARCHAR(30) NOT NULL,
  minteststartage TINYINT NOT NULL,
  maxteststartage INTEGER NOT NULL,
  maxtesteduntil INTEGER NOT NULL,
  PRIMARY KEY (breed)
);

CREATE TABLE herdconfig
(
  farmnumber VARCHAR(30) NOT NULL,
  slaughterpigs TINYINT NOT NULL DEFAULT 0,
  PRIMARY KEY (farmnumber)
);

CREATE TABLE usecodeconfig
(
  usecode INTEGER NOT NULL,
  fortest TINYINT,
  PRIMARY KEY (usecode)
);

CREATE TABLE weightgroup (   id          INTEGER NOT NULL,
  location_id INTEGER,
  amount      INTEGER,
  weight      REAL,
  actor_id    INTEGER,
  actordate   CHAR(23),  
  comment     VARCHAR, name VARCHAR,   PRIMARY KEY (id) );

CREATE TABLE testteam(id integer not null,location_id integer,teststart char(23),testend char(23), repeat INTEGER,primary key (id));

CREATE TABLE breedingorder
(
  id          INTEGER NOT NULL,
  business_id INTEGER,
  distributor_id INTEGER,
  actordate   CHAR(23),
  comment     VARCHAR,
  state       TINYINT, usecode TINYINT, toleranceyounger TINYINT, toleranceolder TINYINT,
  PRIMARY KEY (id)
);

CREATE TABLE planline
(
  id                INTEGER NOT NULL,
  breedingorder_id  INTEGER,
  amount            INTEGER,
  breed             VARCHAR,
  sex               VARCHAR,
  deliverydate      CHAR(23),
  birthdate         CHAR(23),
  PRIMARY KEY (id)
);

CREATE TABLE externalboar (
  id           INTEGER     NOT NULL,
  boarnumber   VARCHAR(10) NOT NULL,
  boardate     char(23),
  name         VARCHAR(30),
  birthdate    char(23),
  breed        VARCHAR(10),
  farmnumber   VARCHAR(30),
  state        TINYINT     NOT NULL DEFAULT 0,
  animalnumber VARCHAR(30),
  dailygainsmall      REAL,
  dailygainlarge      REAL,
  feedunits           REAL,
  leanmeatpercentage  REAL,
  littersize          REAL,
  sustainability      REAL,
  slaughterloss       REAL,
  strength            REAL,
  q_index             REAL,
  femaleindex         REAL,
  maleindex           REAL,
  damid               VARCHAR(30),
  damnumber           VARCHAR(30),
  dambreed            VARCHAR(30),
  sireid              VARCHAR(30),
  sirenumber          VARCHAR(30),
  sirebreed           VARCHAR(30),
  PRIMARY KEY (id));

CREATE INDEX externalboar_boarnumber_i ON externalboar (boarnumber);

CREATE TABLE breedeq (
  breed1 varchar(10) NOT NULL,
  breed2 varchar(10) NOT NULL,
  primary key (breed2)
);

CREATE TABLE forslaughtertype (
  code varchar(15) NOT NULL,
  type varchar(30) NOT NULL,
  description varchar(10) NOT NULL,
  forecast TINYINT,
  disabled TINYINT,
  primary key (code)
);

CREATE TABLE semen (  id                 integer not null,  boar_id            integer,  colorimeter_id     integer,  semenbatch_id      integer,  amountrawsemen     integer,  colorright         tinyint not null default 0,  smellright         tinyint not null default 0,  spermmoving        tinyint not null default 0,  motilitypercent    integer,  motilitypercent1   integer,  motilitypercent2   integer,  motilitypercent3   integer,  colorimeterreading real,  portionnumber      integer,  diluentamount      integer,  tubesize           integer,  comment            text,  actorid            integer,  actordate          varchar(23),  animalnumber       varchar(30),  breed              varchar(10),  primary key (id));

CREATE TABLE sparepart_log (  id          integer,  packages    integer,  fraction    real,  serial      varchar(50),  actordate   varchar(23),  actorid     integer,  sparepart_storage_id  integer,  sparepart_type_code   varchar(15),  issueid     integer,  price       real,  updatedate  varchar(23),  primary key (id));

CREATE TABLE sparepart_storage (  id          integer,  name        varchar(50),  location_id real,  validfrom   varchar(23),  validto     varchar(23),  primary key (id));

CREATE TABLE sparepart_type (  code        VARCHAR(15) NOT NULL,  name        VARCHAR(50)  NOT NULL,  category    VARCHAR(15),  packaging   VARCHAR(15),  packagesize real,  serialnumbers SMALLINT,  PRIMARY KEY (code));

CREATE TABLE sparepart_type_lang (  code        VARCHAR(15) NOT NULL,  language_id VARCHAR(5)  NOT NULL,  name        TEXT,  PRIMARY KEY (code, language_id));

CREATE TABLE sparepart_category_type (  code        VARCHAR(15) NOT NULL,  name        VARCHAR(50)  NOT NULL,  PRIMARY KEY (code));

CREATE TABLE sparepart_category_type_lang (  code        VARCHAR(15) NOT NULL,  language_id VARCHAR(5)  NOT NULL,  name        TEXT,  PRIMARY KEY (code, language_id));

CREATE TABLE roletype (  code        VARCHAR(15) NOT NULL,  name        VARCHAR(50)  NOT NULL,  description TEXT,  PRIMARY KEY (code));

CREATE TABLE roletype_lang (  code        VARCHAR(15) NOT NULL,  language_id VARCHAR(5)  NOT NULL,  name        TEXT,  description TEXT,  PRIMARY KEY (code, language_id));

CREATE TABLE account_role ( account_id      INTEGER NOT NULL, roletype_code  VARCHAR(15) NOT NULL, issue_notify  TINYINT, PRIMARY KEY (account_id, roletype_code));

CREATE TABLE issueevent_role ( issueevent_id INTEGER NOT NULL, roletype_code  VARCHAR(15) NOT NULL,  PRIMARY KEY (issueevent_id, roletype_code));

CREATE TABLE issue_role ( issue_id INTEGER NOT NULL, roletype_code  VARCHAR(15) NOT NULL, PRIMARY KEY (issue_id, roletype_code));

CREATE TABLE issueevent_member (  issueevent_id INTEGER NOT NULL,  account_id  INTEGER NOT NULL,  PRIMARY KEY (issueevent_id, account_id));

CREATE TABLE issue_member (  issue_id INTEGER NOT NULL,  account_id  INTEGER NOT NULL,  PRIMARY KEY (issue_id, account_id));

CREATE TABLE issue_reason_type (  code        VARCHAR(15) NOT NULL,  name        VARCHAR(50)  NOT NULL,  description VARCHAR(300),  PRIMARY KEY (code));

CREATE TABLE issue_reason_type_lang (  code        VARCHAR(15) NOT NULL,  language_id VARCHAR(5)  NOT NULL,  name        VARCHAR(50),  description VARCHAR(300),  PRIMARY KEY (code, language_id));

CREATE TABLE service_type (  code        VARCHAR(15) NOT NULL,  name        VARCHAR(50)  NOT NULL,  PRIMARY KEY (code));

CREATE TABLE service_type_lang (  code        VARCHAR(15) NOT NULL,  language_id VARCHAR(5)  NOT NULL,  name        VARCHAR(50),  PRIMARY KEY (code, language_id));

CREATE TABLE fostering (  id              integer,  actordate       varchar(23),  amount          tinyint default 0,  actor_id        integer,  fromserving_id  integer,  toserving_id    integer,  fromlocation_id integer,  tolocation_id   integer,  comment         text,  inprogress      tinyint default 0,  fromsow_id      integer,  tosow_id        integer,  taken           tinyint,  given           tinyint, gilt_id integer,  PRIMARY KEY (id));

CREATE INDEX gilt_forslaughter_i on gilt(forslaughter);

CREATE TABLE feed_station ( id INTEGER, feedsystem_id INTEGER, name VARCHAR(50), updatedate  varchar(23), valvetype integer, PRIMARY KEY (id));

CREATE TABLE skiold_data (  feed_station_id INTEGER,  request_id INTEGER,  createdate varchar(23),  datatype TINYINT NOT NULL,  deviation INTEGER,  sickdeviation REAL,  sickdays INTEGER,  feedcurve INTEGER,  feedplan INTEGER,  energyperday REAL,  pendays INTEGER,  feeddays INTEGER,  energytotal REAL,  weighttotal REAL,  resetdate REAL,  pigamount INTEGER,  pigsweight REAL,  rationperdose REAL,  eatingpercentage REAL,  sowsamount INTEGER,  cycledays INTEGER,  pigletamount INTEGER,  pigletweight REAL,  PRIMARY KEY (feed_station_id, datatype));

CREATE INDEX servingevent_serving_id_i ON servingevent(serving_id);

CREATE TABLE forbidden_location (   account_id INTEGER,   location_id INTEGER,   forbidden TINYINT,   selfrestricted TINYINT,   PRIMARY KEY (account_id, location_id) );

CREATE INDEX location_prefix_idx ON location(prefix);

CREATE INDEX location_parent_idx ON location(parent_id);

CREATE TABLE groupheat (  id INTEGER PRIMARY KEY AUTOINCREMENT,  location_id integer,  giltcount integer,  updatedate varchar(23));

CREATE TABLE batch_location( id INTEGER, location_id INTEGER, batch_location_id INTEGER, entrydate varchar(23), actordate varchar(23), actor_id INTEGER, PRIMARY KEY (id));

CREATE TABLE checklist (  id INTEGER PRIMARY KEY AUTOINCREMENT,  account_id INTEGER,  transferout_id INTEGER,  sow_id INTEGER,  boar_id INTEGER,  gilt_id INTEGER);

CREATE TABLE tagpool (   id INTEGER,   poolType INTEGER,   herdNumber INTEGER,   danavlType INTEGER,   danavlTagType INTEGER,   danavlETagType INTEGER,   danavlMajorCounter INTEGER,   danavlStartNumber INTEGER,   danavlEndNumber INTEGER,   breed VARCHAR(10),   danavlColor INTEGER,   danavlStatus INTEGER,   PRIMARY KEY (id) );

CREATE INDEX hop_sowid_i ON hop (sow_id);

CREATE INDEX hop_giltid_i ON hop (gilt_id);

CREATE TABLE breed (  animalId varchar(30),  farmNumber varchar(30),  birthDate varchar(23),  breed varchar(30),  sex varchar(30),  g_index real,  damId varchar(30),  damNumber varchar(30),  damBreed varchar(30),  sireId varchar(30),  sireNumber varchar(30),  sireBreed varchar(30),  PRIMARY KEY (animalId));

CREATE TABLE multiprescription (
  id INTEGER,
  name varchar(50),
  prescription1_id INTEGER,
  prescription2_id INTEGER,
  prescription3_id INTEGER,
  comment varchar(300), expiration_date varchar(23), prescription4_id INTEGER,
  PRIMARY KEY (id)
);

CREATE INDEX sow_nationalid_i ON sow (nationalid);

CREATE INDEX gilt_nationalid_i ON gilt (nationalid);

CREATE TABLE pigquality_type (  code        VARCHAR(15) NOT NULL,  name        VARCHAR(50)  NOT NULL,  description VARCHAR(300),  PRIMARY KEY (code));

CREATE TABLE pigquality_type_lang (  code        VARCHAR(15) NOT NULL,  language_id VARCHAR(5)  NOT NULL,  name        VARCHAR(50),  description VARCHAR(300),  PRIMARY KEY (code, language_id));

CREATE TABLE feedconsumption ( id INTEGER, location_id INTEGER, feedname varchar(30), description varchar(300), consumption real, feedunit real, measuredate varchar(23), price real, rawproteinpercent real, calcium_gperkg real, phosphor_gperkg real, kalium_gperkg real, comment varchar(300), inhabitanttype_code varchar(15), drymatter real, type integer, PRIMARY KEY (id) );

CREATE INDEX death_sow_id_i ON death(sow_id);

CREATE INDEX farrowevent_serving_id_i ON farrowevent(serving_id);

CREATE INDEX hop_sow_id_i ON hop(sow_id);

CREATE INDEX medicineusage_sow_id_i ON medicineusage(sow_id);

CREATE INDEX medicineusage_gilt_id_i ON medicineusage(gilt_id);

CREATE INDEX medicineusage_boar_id_i ON medicineusage(boar_id);

CREATE INDEX serving_sow_id_i ON serving (sow_id);

CREATE INDEX sowscan_serving_id_i ON sowscan(serving_id);

CREATE INDEX transferindividualout_sow_id_i ON transferindividualout(sow_id);

CREATE INDEX transferindividualout_transferout_id_i ON transferindividualout(transferout_id);

CREATE INDEX weaned_serving_id_i ON weaned(serving_id);

CREATE TABLE colorimeter (   id INTEGER,   name varchar(30),   version varchar(30),   PRIMARY KEY (id) );

CREATE TABLE colorimeter_line (   id INTEGER,   colorimeter_id INTEGER,   reading real,   percent70 real,   percent80 real,   percent90 real, numberofdosesbil3 INTEGER, numberofdosesbil35 INTEGER,   PRIMARY KEY (id) );

CREATE TABLE transferin ( id INTEGER, transfername varchar(50), comment varchar(300), actor_date varchar(23), PRIMARY KEY (id)    );

CREATE TABLE pigqualityin (  id INTEGER,  transferin_id INTEGER,  location_id INTEGER,  pigqualitytype_code varchar(15),  pigamount INTEGER,  pigliveweight REAL,  price real,  comment varchar(300),  actordate char(23), age INTEGER,  PRIMARY KEY (id)    );

CREATE TABLE feed_system (
  id            INTEGER NOT NULL,
  name          TEXT,
  type          TEXT,
  PRIMARY       KEY (id)
);

CREATE TABLE last_skiold_integrator_sync (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  feed_system_id integer not null,
  last_sync varchar(23) not null
,  download BOOLEAN not null default 1
);

CREATE TABLE growthrate (   id INTEGER,   name varchar(64),   description text,   weightlimit real,   PRIMARY KEY (id) );

CREATE TABLE flexfield ( id integer primary key, name varchar(50), mandatory tinyint not null default 0, pattern varchar(500), hint varchar(100));

CREATE TABLE flexfield_lang (
 id integer,
 lang_id integer,
 name varchar(50),
 hint varchar(100), PRIMARY KEY (id, lang_id));

CREATE TABLE news (   id INTEGER,   account_id INTEGER,   updatedate varchar(23),   validfrom varchar(23),   content TEXT,   topic varchar(50),   language_id varchar(16),   hashtags text,   news_type TINYINT, parsedhtml text,   PRIMARY KEY (id) );

CREATE TABLE animalcontext (   id        INTEGER,   sow_id    INTEGER,   boar_id   INTEGER,   gilt_id   INTEGER,   lastusedate  varchar(23),   lastusecontext varchar(30),   groupid varchar(23), animalnumber varchar(30),   primary key (id));

CREATE TABLE weighing (  id        INTEGER,  name    INTEGER,  used   BOOLEAN not null default 0,  updatedate  varchar(23),  primary key (id));

CREATE TABLE weight (  id        INTEGER,  count    INTEGER,  weight   FLOAT,  weighing_id   INTEGER,  primary key (id));

CREATE TABLE defecttype (  code          VARCHAR(15) NOT NULL,  description   TEXT NOT NULL,  sex           VARCHAR(6), /* "male", "female", null = for both sexes*/  external_code VARCHAR(50),  disabled      TINYINT,  PRIMARY KEY (code));

CREATE TABLE animal_defect (  id        INTEGER NOT NULL,  gilt_id   INTEGER  NOT NULL,  defecttype_code VARCHAR(15) NOT NULL,  PRIMARY KEY (id));

CREATE TABLE worklist_definition(  id INTEGER,  definition_name varchar(50),  location_id INTEGER,  prescription_id INTEGER,  multiprescription_id INTEGER,  event_type varchar(3),  active_from varchar(23),  active_to varchar(23),  animal_type varchar(10),  breed varchar(30),  duration_grouping varchar(3),  event_grouping_from INTEGER,  event_grouping_span INTEGER,  event_show_ahead INTEGER,  usecode SMALLINT,  parity SMALLINT,  goal varchar(3),  goal_tolerance INTEGER,  days_between INTEGER,  comment varchar(300),  visible_columns TEXT,  settings TEXT,  PRIMARY KEY (id));

CREATE TABLE worklist_line (  id INTEGER,  actor_date varchar(23),  actor_id INTEGER,  sow_id INTEGER,  worklist_definition_id INTEGER,  status varchar(3),  worklist_idx INTEGER,  comment varchar(300), gilt_id INTEGER, boar_id INTEGER,  PRIMARY KEY (id));

CREATE TABLE "defecttype_lang" (  code        VARCHAR(15) NOT NULL,  language_id VARCHAR(5)  NOT NULL,  description TEXT,  PRIMARY KEY (code,language_id));

CREATE TABLE transferloc (  id INTEGER NOT NULL,  actor_date varchar(23),  PRIMARY KEY (id));

CREATE TABLE feedtype (  feed_name VARCHAR(30) NOT NULL,  valid_from VARCHAR(23),  valid_to VARCHAR(23),  min_weight REAL,  max_weight REAL,  piglet BOOLEAN NOT NULL,  weaner BOOLEAN NOT NULL,  fattener BOOLEAN NOT NULL,  sow BOOLEAN NOT NULL,  gilt BOOLEAN NOT NULL,  boar BOOLEAN NOT NULL, disabled BOOLEAN NOT NULL DEFAULT 0,  PRIMARY KEY (feed_name));

CREATE TABLE servingremark (  code          VARCHAR(15) NOT NULL,  description   TEXT NOT NULL,  external_code VARCHAR(50),  disabled      TINYINT,  PRIMARY KEY (code));

CREATE TABLE servingremark_lang (  code        VARCHAR(15) NOT NULL,  language_id VARCHAR(5)  NOT NULL,  description TEXT,  PRIMARY KEY (code, language_id));

CREATE TABLE servingevent_remark (  id        INTEGER NOT NULL,  servingevent_id   INTEGER  NOT NULL,  remark_code VARCHAR(15) NOT NULL,  PRIMARY KEY (id));

CREATE TABLE farrowingremark (  code          VARCHAR(15) NOT NULL,  description   TEXT NOT NULL,  external_code VARCHAR(50),  disabled      TINYINT,  PRIMARY KEY (code));

CREATE TABLE farrowingremark_lang (  code        VARCHAR(15) NOT NULL,  language_id VARCHAR(5)  NOT NULL,  description TEXT,  PRIMARY KEY (code, language_id));

CREATE TABLE farrowevent_remark (  id        INTEGER NOT NULL,  farrowevent_id   INTEGER  NOT NULL,  remark_code VARCHAR(15) NOT NULL,  PRIMARY KEY (id));

CREATE TABLE heat_no_service_reason (  code          VARCHAR(15) NOT NULL,  description   VARCHAR(300),  external_code VARCHAR(15),  disabled      TINYINT,  PRIMARY KEY (code));

CREATE TABLE heat_no_service_reason_lang (  code        VARCHAR(15) NOT NULL,  language_id VARCHAR(5)  NOT NULL,  description VARCHAR(300),  PRIMARY KEY (code, language_id));

CREATE TABLE worktask_definition(  id integer,  name varchar(30),  comment varchar(300),  assignee_id integer,  active_from varchar(23),  active_to varchar(23),  animaltype varchar(10),   role_type_code varchar(15),  worklist_definition_id integer,  PRIMARY KEY (id));

CREATE TABLE worktask(  id integer,  actor_id integer,  assignee_id integer,  comment varchar(300),  worktask_definition_id integer,  status varchar(3),  finished varchar(23),  started varchar(23),  to_be_done_from varchar(23),  to_be_done_to varchar(23),  actordate varchar(23),  worklist_idx INTEGER,  PRIMARY KEY (id));

CREATE TABLE worktask_location(  id integer,  worktask_definition_id integer,  worktask_id integer,  location_id integer,  PRIMARY KEY (id));

CREATE TABLE transferindividualin(  id integer,  transferin_id integer,  sow_id integer,  boar_id integer,  gilt_id integer,  pigweight REAL,  pigliveweight REAL,  price REAL,  leanpercent REAL,  comment TEXT,   dead TINYINT,   location_id integer,   importline TEXT,   withdrawal varchar(23),  PRIMARY KEY (id));

CREATE TABLE body_condition_score (  code          VARCHAR(15) NOT NULL,  description   VARCHAR(300),  score         REAL,  color         VARCHAR(8),   disabled      TINYINT,  PRIMARY KEY (code));

CREATE TABLE body_condition_score_lang (  code        VARCHAR(15) NOT NULL,  language_id VARCHAR(5)  NOT NULL,  description VARCHAR(300),  PRIMARY KEY (code, language_id));

