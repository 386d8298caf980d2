-- SAMPLE.KDB: the data of the example project (a plain SQLite database).
CREATE TABLE ITEMS (CODE NTEXT, NAME NTEXT, QTY INT, M_SYN NTEXT, Primary Key(CODE));
INSERT INTO ITEMS VALUES ('A1', 'First item', 3, 'Y');
INSERT INTO ITEMS VALUES ('B2', 'Second item', 5, 'Y');
