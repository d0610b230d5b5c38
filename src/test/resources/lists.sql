-- Added to family.sql by the Lists tests: a place south of the equator and west of Greenwich, a
-- received telephone call with no correspondent, and a To Do task with a status code outside 0-3.
INSERT INTO Place (PlaceID, PlaceType, Name, Abbrev, Normalized, Latitude, Longitude, MasterID, Note) VALUES
 (5, 0, 'Santiago, Chile', 'Santiago', 'Santiago, Chile', -334489000, -706693000, 0, '');

INSERT INTO Task (TaskID, TaskType, Name, Status, Priority, OwnerType, OwnerID, Date1, Date2, Date3, Details, Filename) VALUES
 (7, 2, 'Phone call from the archive', 1, 2, 8, 0, '', '', '', '', ''),
 (9, 0, 'Write to the parish', 7, 0, 8, 0, '', '', '', '', '');
