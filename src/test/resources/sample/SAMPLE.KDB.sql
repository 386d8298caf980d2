-- SAMPLE.KDB: the data of the example project (a plain SQLite database).
CREATE TABLE ITEMS (CODE NTEXT, NAME NTEXT, QTY INT, Primary Key(CODE));
INSERT INTO ITEMS VALUES ('A1', 'First item', 3);
INSERT INTO ITEMS VALUES ('B2', 'Second item', 5);
