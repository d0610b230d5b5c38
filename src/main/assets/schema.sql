-- Schema of a .rmgc family-history file (SQLite), as CommonAPI reads it.
-- Dates are MagicDate text (common/MagicDate.decodeDate); SortDate is a number that orders them.
-- Owner types: 0 person, 1 family, 2 event, 5 task, 8 general.

-- The file's root person.
CREATE TABLE Config (RootPersonID INTEGER);

-- Sex: 0 male, 1 female. Color: 0-14. ParentID: the preferred parent family; SpouseID: the preferred family.
CREATE TABLE Person (PersonID INTEGER PRIMARY KEY, Sex INTEGER DEFAULT 0, Color INTEGER DEFAULT 0,
  ParentID INTEGER DEFAULT 0, SpouseID INTEGER DEFAULT 0, Note TEXT);

-- A person's names; the one with IsPrimary = 1 is shown. BirthYear / DeathYear: 0 when unknown.
CREATE TABLE Name (NameID INTEGER PRIMARY KEY, OwnerID INTEGER, Surname TEXT, Given TEXT, Prefix TEXT,
  Suffix TEXT, Nickname TEXT, IsPrimary INTEGER DEFAULT 1, BirthYear INTEGER DEFAULT 0, DeathYear INTEGER DEFAULT 0);

-- A couple; ChildID is the preferred child.
CREATE TABLE Family (FamilyID INTEGER PRIMARY KEY, FatherID INTEGER DEFAULT 0, MotherID INTEGER DEFAULT 0,
  ChildID INTEGER DEFAULT 0, Note TEXT);

-- RelFather / RelMother: 0 birth, 1 adopted, 2 step, 3 foster.
CREATE TABLE Child (RecID INTEGER PRIMARY KEY, ChildID INTEGER, FamilyID INTEGER, RelFather INTEGER DEFAULT 0,
  RelMother INTEGER DEFAULT 0, ChildOrder INTEGER DEFAULT 0);

-- Kinds of event: 1 birth, 2 death, 3 christening, 300 marriage, others as the file defines them.
CREATE TABLE FactType (FactTypeID INTEGER PRIMARY KEY, Name TEXT);

-- OwnerType 0: OwnerID is a person; 1: a family (FamilyID = OwnerID). SiteID: a place detail, 0 none.
CREATE TABLE Event (EventID INTEGER PRIMARY KEY, EventType INTEGER, OwnerType INTEGER DEFAULT 0,
  OwnerID INTEGER, FamilyID INTEGER DEFAULT 0, PlaceID INTEGER DEFAULT 0, SiteID INTEGER DEFAULT 0,
  Date TEXT, SortDate REAL DEFAULT 0, IsPrimary INTEGER DEFAULT 0, IsPrivate INTEGER DEFAULT 0,
  Proof INTEGER DEFAULT 0, Status INTEGER DEFAULT 0, Sentence TEXT, Details TEXT, Note TEXT);

-- A person who witnessed (shared) another person's event.
CREATE TABLE Witness (WitnessID INTEGER PRIMARY KEY, EventID INTEGER, PersonID INTEGER);

-- PlaceType 0: a place; 2: a place detail (site) of the place MasterID.
-- Latitude / Longitude: degrees times 10^7, 0 when unset.
CREATE TABLE Place (PlaceID INTEGER PRIMARY KEY, PlaceType INTEGER DEFAULT 0, Name TEXT, Abbrev TEXT,
  Normalized TEXT, Latitude INTEGER DEFAULT 0, Longitude INTEGER DEFAULT 0, LatLongExact INTEGER DEFAULT 0,
  MasterID INTEGER DEFAULT 0, Note TEXT);

-- Fields: the tagged field blob (<Root><Fields><Field><Name>..</Name><Value>..</Value></Field>..).
CREATE TABLE Source (SourceID INTEGER PRIMARY KEY, Name TEXT, RefNumber INTEGER DEFAULT 0, ActualText TEXT,
  Comments TEXT, IsPrivate INTEGER DEFAULT 0, TemplateID INTEGER DEFAULT 0, Fields BLOB);

-- FieldDefs: <Field><FieldName>..</FieldName>..</Field> definitions; Footnote: [Field] references.
CREATE TABLE SourceTemplate (TemplateID INTEGER PRIMARY KEY, Name TEXT, Description TEXT, Category TEXT,
  Footnote TEXT, ShortFootnote TEXT, Bibliography TEXT, Favorite INTEGER DEFAULT 0, FieldDefs BLOB);

CREATE TABLE Citation (CitationID INTEGER PRIMARY KEY, OwnerType INTEGER, OwnerID INTEGER, SourceID INTEGER,
  Quality TEXT, IsPrivate INTEGER DEFAULT 0, Comments TEXT, ActualText TEXT, RefNumber TEXT,
  Flags INTEGER DEFAULT 0, Fields BLOB);

-- Thumbnail: an encoded image (PNG or JPEG).
CREATE TABLE Multimedia (MediaID INTEGER PRIMARY KEY, MediaType INTEGER DEFAULT 1, MediaPath TEXT,
  MediaFile TEXT, URL TEXT, Thumbnail BLOB, Caption TEXT, RefNumber INTEGER DEFAULT 0, Date TEXT,
  SortDate REAL DEFAULT 0, Description BLOB);

CREATE TABLE MediaLink (LinkID INTEGER PRIMARY KEY, MediaID INTEGER, OwnerType INTEGER, OwnerID INTEGER,
  IsPrimary INTEGER DEFAULT 0);

-- AddressType 0: an address; 1: a repository.
CREATE TABLE Address (AddressID INTEGER PRIMARY KEY, AddressType INTEGER DEFAULT 0, Name TEXT, Street1 TEXT,
  Street2 TEXT, City TEXT, State TEXT, Zip TEXT, Country TEXT, Phone1 TEXT, Phone2 TEXT, Fax TEXT,
  Email TEXT, URL TEXT, Latitude TEXT, Longitude TEXT, Note TEXT);

-- OwnerType 5: OwnerID is a task (a correspondence's correspondent).
CREATE TABLE AddressLink (LinkID INTEGER PRIMARY KEY, OwnerType INTEGER, AddressID INTEGER, OwnerID INTEGER);

-- TaskType 0: to do; 1: research; 2: correspondence. OwnerType 0 person, 1 family, 8 general.
-- Status (to do): 0 open, 1 completed, 2 pending, 3 problem; (correspondence): 0 sent, else received.
-- Priority (to do): 0-based; (correspondence): 0 mail, 1 e-mail, 2 telephone, 3 fax, else other.
CREATE TABLE Task (TaskID INTEGER PRIMARY KEY, TaskType INTEGER DEFAULT 0, RefNumber INTEGER DEFAULT 0,
  Name TEXT, Status INTEGER DEFAULT 0, Priority INTEGER DEFAULT 0, OwnerType INTEGER DEFAULT 8,
  OwnerID INTEGER DEFAULT 0, Date1 TEXT, Date2 TEXT, Date3 TEXT, SortDate1 REAL DEFAULT 0,
  SortDate2 REAL DEFAULT 0, SortDate3 REAL DEFAULT 0, Filename TEXT, Details TEXT);

-- The items of a research task (LogID = TaskID).
CREATE TABLE ResearchItem (ItemID INTEGER PRIMARY KEY, LogID INTEGER, Date TEXT, SortDate REAL DEFAULT 0,
  RefNumber TEXT, Name TEXT, Source TEXT, Repository TEXT, Goal TEXT, Result TEXT);
