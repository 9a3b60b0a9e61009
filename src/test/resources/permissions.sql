-- On top of test-data.sql: a layer whose edit-geometry flag differs from its edit flag (for the
-- DB-version gate) and a second attributive filter on svc1 (for the merge of service filters).
INSERT INTO UM_LAYER VALUES ('L4', '1', 'Wells', 'wells', 'S3', 0);
INSERT INTO UM_LAYERPERMISSION VALUES ('L4', 'G1', NULL, 1, 0, 0, 1, 0, 0, 0, 0);
INSERT INTO UM_MAPPERMISSION VALUES ('G2', 'S1', 0, 'FQ2');
