-- A small family file for the tests: four generations of the Weber family (root: Hans, 11),
-- with events, places, sources, citations, media, addresses and tasks.
INSERT INTO Config VALUES (11);

INSERT INTO Person (PersonID, Sex, Color, ParentID, SpouseID, Note) VALUES
 (69, 0, 1, 0, 1, ''), (2, 1, 2, 0, 1, ''), (3, 0, 3, 0, 2, ''), (4, 1, 4, 0, 2, ''),
 (5, 0, 5, 1, 3, ''), (6, 1, 6, 2, 3, ''), (7, 0, 7, 3, 4, ''), (8, 1, 8, 3, 0, ''),
 (9, 1, 9, 0, 4, ''), (10, 1, 10, 0, 5, ''), (11, 0, 11, 4, 6, 'Hans kept the family bakery.'),
 (12, 1, 12, 4, 0, ''), (13, 0, 13, 5, 0, ''), (14, 1, 14, 0, 6, ''), (15, 0, 0, 6, 0, '');

INSERT INTO Name (OwnerID, Surname, Given, Prefix, Suffix, Nickname, IsPrimary, BirthYear, DeathYear) VALUES
 (69, 'Weber', 'Johann', '', '', '', 1, 1820, 1880), (2, 'Keller', 'Anna', '', '', '', 1, 1825, 1890),
 (3, 'Brun', 'Peter', '', '', '', 1, 1822, 0), (4, 'Dubois', 'Marie', '', '', '', 1, 1824, 0),
 (5, 'Weber', 'Karl', '', '', '', 1, 1850, 1920), (6, 'Brun', 'Louise', '', '', '', 1, 1852, 1925),
 (7, 'Weber', 'Friedrich', '', '', '', 1, 1875, 1945), (8, 'Weber', 'Emma', '', '', '', 1, 1878, 0),
 (9, 'Hoff', 'Clara', '', '', '', 1, 1877, 1908), (10, 'Lind', 'Rosa', '', '', '', 1, 1880, 1950),
 (11, 'Weber', 'Hans', 'Dr.', 'Jr.', 'Hansi', 1, 1900, 1970), (12, 'Weber', 'Greta', '', '', '', 1, 1903, 0),
 (13, 'Weber', 'Otto', '', '', '', 1, 1910, 0), (14, 'Sommer', 'Ida', '', '', '', 1, 1902, 0),
 (15, 'Weber', 'Paul', '', '', '', 1, 1930, 0);

INSERT INTO Family (FamilyID, FatherID, MotherID, ChildID) VALUES
 (1, 69, 2, 5), (2, 3, 4, 6), (3, 5, 6, 7), (4, 7, 9, 11), (5, 7, 10, 13), (6, 11, 14, 15);

INSERT INTO Child (ChildID, FamilyID, RelFather, RelMother, ChildOrder) VALUES
 (5, 1, 0, 0, 1), (6, 2, 0, 0, 1), (7, 3, 0, 0, 1), (8, 3, 0, 0, 2), (11, 4, 0, 0, 1),
 (12, 4, 1, 1, 2), (13, 5, 0, 0, 1), (15, 6, 0, 0, 1);

INSERT INTO FactType (FactTypeID, Name) VALUES (1, 'Birth'), (2, 'Death'), (3, 'Christening'), (300, 'Marriage'), (1000, 'DNA test');

INSERT INTO Place (PlaceID, PlaceType, Name, Abbrev, Normalized, Latitude, Longitude, MasterID, Note) VALUES
 (1, 0, 'Berlin, Germany', 'Berlin', 'Berlin, Brandenburg, Germany', 525200000, 134050000, 0, 'Capital city.'),
 (2, 0, 'Hamburg, Germany', 'Hamburg', 'Hamburg, Germany', 535511000, 99937000, 0, ''),
 (3, 0, 'Paris, France', 'Paris', 'Paris, France', 0, 0, 0, ''),
 (4, 2, 'St. Mary''s Church', '', '', 0, 0, 1, 'Parish church.');

INSERT INTO Event (EventID, EventType, OwnerType, OwnerID, PlaceID, SiteID, Date, SortDate, Details, Note) VALUES
 (1, 1, 0, 69, 1, 0, 'D.+18200101..+00000000..', 18200101, '', ''),
 (2, 2, 0, 69, 1, 0, 'D.+18800101..+00000000..', 18800101, '', ''),
 (3, 1, 0, 5, 1, 0, 'D.+18500312..+00000000..', 18500312, '', ''),
 (4, 1, 0, 7, 2, 0, 'D.+18750704..+00000000..', 18750704, '', ''),
 (5, 1, 0, 11, 1, 4, 'D.+19000520..+00000000..', 19000520, 'At home', 'Born during a storm.'),
 (6, 2, 0, 11, 2, 0, 'D.+19700101..+00000000..', 19700101, '', ''),
 (7, 300, 1, 4, 1, 0, 'D.+18990610..+00000000..', 18990610, '', ''),
 (8, 300, 1, 5, 2, 0, 'D.+19090301..+00000000..', 19090301, '', ''),
 (9, 300, 1, 6, 1, 0, 'D.+19290415..+00000000..', 19290415, '', ''),
 (10, 1, 0, 12, 3, 0, 'D.+19030219..+00000000..', 19030219, '', ''),
 (11, 3, 0, 14, 1, 0, 'D.+19020301..+00000000..', 19020301, '', ''),
 (12, 1000, 0, 11, 0, 0, 'D.+19650101..+00000000..', 19650101, '<type>Y-DNA</type>', ''),
 (13, 1, 0, 9, 2, 0, 'DA+18770000..+00000000..', 18770000, '', ''),
 (14, 2, 0, 9, 2, 0, 'D.+19080101..+00000000..', 19080101, '', '');

INSERT INTO Witness (EventID, PersonID) VALUES (10, 14);

INSERT INTO SourceTemplate (TemplateID, Name, Footnote, ShortFootnote, Bibliography, FieldDefs) VALUES
 (1, 'Census', '[Author], <i>[Title]</i>, [Page].', '[Title]', '[Author]. [Title].',
  CAST('<Field><FieldName>Author</FieldName><DisplayName>Author</DisplayName><Type>Name</Type><Hint></Hint><LongHint></LongHint><CitationField>False</CitationField></Field><Field><FieldName>Title</FieldName><DisplayName>Title</DisplayName><Type>Text</Type><Hint></Hint><LongHint></LongHint><CitationField>False</CitationField></Field><Field><FieldName>Page</FieldName><DisplayName>Page</DisplayName><Type>Text</Type><Hint></Hint><LongHint></LongHint><CitationField>True</CitationField></Field>' AS BLOB));

INSERT INTO Source (SourceID, Name, ActualText, Comments, TemplateID, Fields) VALUES
 (1, 'Parish register of Berlin', 'Baptisms 1890-1910', 'Read on film.', 0,
  CAST('<Root><Fields><Field><Name>Footnote</Name><Value>Parish register of Berlin (1900)</Value></Field><Field><Name>Page</Name><Value></Value></Field></Fields></Root>' AS BLOB)),
 (2, 'Census 1900', 'Household of Friedrich Weber', '', 1,
  CAST('<Root><Fields><Field><Name>Author</Name><Value>Prussian Statistics Office</Value></Field><Field><Name>Title</Name><Value>Census of 1900</Value></Field></Fields></Root>' AS BLOB));

INSERT INTO Citation (CitationID, OwnerType, OwnerID, SourceID, Comments, ActualText, Fields) VALUES
 (1, 0, 11, 1, 'Entry 12', 'Hans, son of Friedrich', CAST('<Root><Fields><Field><Name>Page</Name><Value>, p. 12</Value></Field></Fields></Root>' AS BLOB)),
 (2, 2, 5, 2, '', '', CAST('<Root><Fields><Field><Name>Page</Name><Value>sheet 4</Value></Field></Fields></Root>' AS BLOB));

INSERT INTO Multimedia (MediaID, MediaType, MediaPath, MediaFile, Caption, Description, Thumbnail) VALUES
 (1, 1, 'photos/', 'hans.jpg', 'Hans Weber 1925', CAST('Portrait at the bakery' AS BLOB),
  X'89504E470D0A1A0A0000000D49484452000000080000000A080200000006A588D70000001449444154789C63AC88B261C00698B08A0E23090010990122CEA90FCC0000000049454E44AE426082'),
 (2, 1, 'documents/', 'census.png', '', CAST('Census sheet #4' AS BLOB), NULL);

INSERT INTO MediaLink (MediaID, OwnerType, OwnerID, IsPrimary) VALUES (1, 0, 11, 1), (2, 2, 5, 0);

INSERT INTO Address (AddressID, AddressType, Name, Street1, Street2, City, State, Zip, Country, Phone1, Phone2, Fax, Email, URL, Note) VALUES
 (1, 0, 'Weber, Paul', 'Lindenstrasse 5', '', 'Berlin', '', '10969', 'Germany', '030 1234', '', '', 'paul@example.org', '', 'Cousin'),
 (2, 1, 'Berlin State Archive', 'Archivstrasse 12', 'Building B', 'Berlin', '', '14195', 'Germany', '030 5678', '030 5679', '030 5670', 'archive@example.org', 'https://archive.example.org', 'Open Mondays'),
 (3, 0, 'Zimmer, Lena', 'Gartenweg 3', 'Apt. #4', 'Hamburg', '', '20095', 'Germany', '', '', '', '', '', '');

INSERT INTO AddressLink (OwnerType, AddressID, OwnerID) VALUES (5, 1, 6), (5, 3, 8);

INSERT INTO Task (TaskID, TaskType, Name, Status, Priority, OwnerType, OwnerID, Date1, Date2, Date3, Details, Filename) VALUES
 (1, 0, 'Find Hans''s baptism', 0, 0, 0, 11, 'D.+20200101..+00000000..', '', '', 'Check the parish register.', ''),
 (2, 0, 'Order marriage record', 1, 2, 1, 4, 'D.+20200201..+00000000..', 'D.+20200301..+00000000..', '', '', ''),
 (3, 0, 'Visit the archive', 2, 4, 8, 0, '', '', '', 'Bring a camera; ask for box #12.', ''),
 (4, 0, 'Resolve two birth dates', 3, 1, 0, 9, '', '', '', '', ''),
 (5, 1, 'Weber origins', 0, 0, 0, 69, '', '', '', 'Where did Johann come from?', ''),
 (6, 2, 'Letter to cousin Paul', 0, 1, 0, 11, 'D.+20210505..+00000000..', '', '', 'Asked for photos.', 'letter.txt'),
 (8, 2, 'Reply from cousin Lena', 1, 0, 8, 0, 'D.+20210601..+00000000..', '', '', 'Sent the photos.', '');

INSERT INTO ResearchItem (LogID, Date, RefNumber, Name, Source, Repository, Goal, Result) VALUES
 (5, 'D.+20200110..+00000000..', 'R1', 'Church books', 'Parish register of Berlin', 'Berlin State Archive', 'Find baptism', 'Found 1820 entry'),
 (5, 'D.+20200115..+00000000..', 'R2', 'Emigration lists', 'Hamburg lists', 'Hamburg Archive', 'Find departure', 'Not found');
