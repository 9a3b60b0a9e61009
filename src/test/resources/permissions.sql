-- On top of test-data.sql: a layer whose edit-geometry flag differs from its edit flag (for the
-- DB-version gate), a second attributive filter on svc1 (for the merge of service filters), tables of
-- DS1 that only one of alice's groups grants, hal in Editors alone, and a role of Profile1 whose
-- application is missing.
INSERT INTO UM_LAYER VALUES ('L4', '1', 'Wells', 'wells', 'S3', 0);
INSERT INTO UM_LAYERPERMISSION VALUES ('L4', 'G1', NULL, 1, 0, 0, 1, 0, 0, 0, 0);
INSERT INTO UM_MAPPERMISSION VALUES ('G2', 'S1', 0, 'FQ2');
INSERT INTO UM_TABLE VALUES ('TB3', 'Deeds', 'deeds', 'DS1'), ('TB4', 'Plots', 'plots', 'DS1');
INSERT INTO UM_TABLEPERMISSION VALUES ('TB3', 'G1', NULL, 1), ('TB4', 'G2', NULL, 0);
INSERT INTO UM_IMS_USER (ID, USERNAME) VALUES ('U5', 'hal');
INSERT INTO UM_GROUP_USER VALUES ('G1', 'U5');
INSERT INTO UM_APP_ROLE VALUES ('R3', 'Role3', 'APP9');
INSERT INTO UM_APP_PROFILE_ROLE VALUES ('AP1', 'R3');
