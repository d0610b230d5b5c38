-- More people for the View section's tests: a double-dated birth (19 Feb 1690/91), a surname in
-- lower case, a person with no surname, Greta (12) as a witness of her brother's marriage (9), and
-- Ulrich's unnamed son (22) in a colour outside 0-14.
INSERT INTO Person (PersonID, Sex, Color, ParentID, SpouseID) VALUES (20, 0, 3, 0, 0), (21, 1, 5, 0, 0), (22, 0, 15, 7, 0);

INSERT INTO Family (FamilyID, FatherID, MotherID, ChildID) VALUES (7, 20, 0, 22);

INSERT INTO Child (ChildID, FamilyID, RelFather, RelMother, ChildOrder) VALUES (22, 7, 0, 0, 1);

INSERT INTO Name (OwnerID, Surname, Given, IsPrimary, BirthYear, DeathYear) VALUES
 (20, 'von Rad', 'Ulrich', 1, 1690, 0), (21, '', 'Mia', 1, 0, 0), (21, 'Weber', 'Maria', 0, 0, 0);

INSERT INTO Event (EventID, EventType, OwnerType, OwnerID, PlaceID, Date, SortDate) VALUES
 (20, 1, 0, 20, 1, 'D.+16900219/.+00000000..', 16900219);

INSERT INTO Witness (EventID, PersonID) VALUES (9, 12);
