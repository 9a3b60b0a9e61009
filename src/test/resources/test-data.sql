-- Test data on the shipped schema (DBVERSION 10.900.0.0).
-- alice/secret (salted) is in Editors (child of Parent) and Viewers; bob/bobpw (unsalted) is in Guests;
-- dave has no group.
INSERT INTO UM_IMS_USER (ID, USERNAME, PWD, PWDSALT, PWD_TIMESTAMP, PWD_TIMESTAMP_TO, GTC_TIMESTAMP, INFO, USER_STATUS,
  SELFREGISTRATION, EMAIL, FAX, FIRSTNAME, LASTNAME, PHONE, MOBILEPHONE, ASSOCIATED_LOGIN, ASSOCIATED_PASSWORD) VALUES
  ('U1', 'alice', '79A52A2B10617F64CC15B9E829204D68762C7879', 'SALT1', 1700000000, 1900000000, 1700000001, 'info alice',
   'V', 1, 'alice@example.org', '01-9', 'Alice', 'Adams', '01-1', '0664-1', 'alogin', 'apwd'),
  ('U2', 'bob', 'F64EC58F956F20EB2B94F83A93D89993', NULL, -5, 0, NULL, 'info bob', NULL, 0, 'bob@example.org', NULL,
   'Bob', 'Baker', NULL, NULL, NULL, NULL),
  ('U3', 'dave', NULL, NULL, 0, 0, NULL, NULL, NULL, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO UM_GROUP (ID, NAME, DESCRIPTION, CLIENT_ID, PARENT_ID, APP_PROFILE_ID, COMPANY, DIVISION, DEPARTMENT,
  ADDRESS, POSTAL_CODE, CITY, COUNTRY) VALUES
  ('G0', 'Parent', 'parent group', 'C0', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
  ('G1', 'Editors', 'editors', 'C1', 'G0', 'AP1', 'Comp', 'Div', 'Dep', 'Street 1', '1010', 'Vienna', 'AT'),
  ('G2', 'Viewers', 'viewers', 'C2', NULL, 'AP2', 'Comp2', NULL, NULL, NULL, NULL, 'Graz', 'AT'),
  ('G3', 'Guests', 'guests', 'C3', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO UM_GROUP_USER VALUES ('G1', 'U1'), ('G2', 'U1'), ('G3', 'U2');
INSERT INTO UM_PROJECT VALUES ('P1', 'Proj1', 'first project', '/cfg/p1.xml'), ('P2', 'Proj2', 'parent project', '/cfg/p2.xml'),
  ('P3', 'Proj3', 'guest project', '/cfg/p3.xml');
INSERT INTO UM_GROUP_PROJECT VALUES ('G1', 'P1'), ('G2', 'P1'), ('G0', 'P2'), ('G3', 'P3');
INSERT INTO UM_FILTER VALUES ('FE', 'Extent', 'E', NULL, 0, 0, 100, 100), ('FE2', 'Extent2', 'E', NULL, 0, 0, 50, 50),
  ('FI', 'Init', 'E', NULL, 10, 10, 20, 20), ('FQ', 'Owner', 'Q', 'OWNER = 1', NULL, NULL, NULL, NULL),
  ('FQ2', 'Type', 'Q', 'TYPE = 2', NULL, NULL, NULL, NULL);
INSERT INTO UM_PRINTPROFILE VALUES ('PP1', 'Print1'), ('PP2', 'Print2');
INSERT INTO UM_PROPERTY VALUES ('PP1', 'MAPTITLE', 'Title'), ('PP1', 'ADDRESS', 'Street 1'), ('PP1', 'FOOTER', 'Foot'),
  ('PP2', 'MAPTITLE', 'Title2');
INSERT INTO UM_MAPVIEW VALUES ('MV1', 'Default', 'P1'), ('MV2', 'Denied', 'P1'), ('MV3', 'Half', 'P1');
INSERT INTO UM_MAPVIEWPERMISSION VALUES ('MV2', 'G1', 1), ('MV2', 'G2', 1), ('MV3', 'G1', 1), ('MV3', 'G2', 0);
INSERT INTO UM_BASEMAPVIEW VALUES ('BM1', 'Ortho', 'P1'), ('BM2', 'Streets', 'P1');
INSERT INTO UM_BASEMAPVIEWPERMISSION VALUES ('BM1', 'G1', 1), ('BM2', 'G1', 1), ('BM2', 'G2', 0);
INSERT INTO UM_PROJECTCONFIG VALUES ('P1', 'G1', 'PP1', 'FE', 'FI', 'MV1'), ('P1', 'G2', 'PP2', 'FE2', 'FI', 'MV3');
INSERT INTO UM_SERVICE VALUES ('S1', 'svc1'), ('S2', 'svc2'), ('S3', 'svc3');
INSERT INTO UM_PROJECT_SERVICE VALUES ('P1', 'S1'), ('P1', 'S2'), ('P1', 'S3');
INSERT INTO UM_MAPPERMISSION VALUES ('G1', 'S1', 0, 'FQ'), ('G1', 'S2', 1, NULL), ('G2', 'S2', 1, NULL),
  ('G1', 'S3', 0, NULL), ('G2', 'S3', 1, NULL);
INSERT INTO UM_LAYER VALUES ('L1', '0', 'Parcels', 'parcels', 'S1', 0), ('L2', '1', 'Roads', 'roads', 'S1', 0),
  ('L3', '0', 'Rivers', 'rivers', 'S3', 0);
INSERT INTO UM_LAYERPERMISSION VALUES ('L1', 'G1', 'FQ', 1, 1, 0, 0, 0, 0, 0, 1), ('L1', 'G2', NULL, 0, 0, 1, 1, 1, 1, 1, 0),
  ('L2', 'G2', 'FQ2', 1, 1, 0, 0, 0, 0, 0, 0), ('L3', 'G1', NULL, 1, 0, 0, 0, 0, 0, 0, 0);
INSERT INTO UM_TEMPLATE VALUES ('T1', 'Tpl1', 'PDF'), ('T2', 'Tpl2', 'PDF'), ('T3', 'Tpl3', 'PNG');
INSERT INTO UM_TEMPLATEPERMISSION VALUES ('T1', 'G1', 1), ('T2', 'G1', 1), ('T3', 'G1', 1), ('T3', 'G2', 0);
INSERT INTO UM_TEMPLATE_SERVICE VALUES ('T2', 'S2');
INSERT INTO UM_DATASOURCE VALUES ('DS1', 'db1.json', 'J'), ('DS2', 'db2.json', 'J');
INSERT INTO UM_TABLE VALUES ('TB1', 'Owners', 'owners', 'DS1'), ('TB2', 'Streets', 'streets', 'DS2');
INSERT INTO UM_TABLEPERMISSION VALUES ('TB1', 'G1', 'FQ', 1), ('TB1', 'G2', 'FQ2', 0), ('TB2', 'G2', NULL, 1);
INSERT INTO UM_APP_PROFILE VALUES ('AP1', 'Profile1'), ('AP2', 'Profile2');
INSERT INTO UM_APP_APPLICATION VALUES ('APP1', 'App1'), ('APP2', 'App2');
INSERT INTO UM_APP_ROLE VALUES ('R1', 'Role1', 'APP1'), ('R2', 'Role2', 'APP2');
INSERT INTO UM_APP_ACCESSFLAG VALUES ('F1', 'Flag1', 'first flag', 'APP1'), ('F2', 'Flag2', 'second flag', 'APP2');
INSERT INTO UM_APP_PROFILE_ROLE VALUES ('AP1', 'R1'), ('AP2', 'R2');
INSERT INTO UM_APP_ROLE_ACCESSFLAG VALUES ('R1', 'F1'), ('R2', 'F2');
