-- On top of test-data.sql: erin/bobpw (unsalted) in Alpha and Beta, whose profiles in Proj7 have no conflict.
INSERT INTO UM_IMS_USER (ID, USERNAME, PWD, PWD_TIMESTAMP, PWD_TIMESTAMP_TO, EMAIL, ASSOCIATED_LOGIN, MOBILEPHONE) VALUES
  ('U7', 'erin', 'F64EC58F956F20EB2B94F83A93D89993', -5, 0, 'erin@example.org', 'elogin', '0664-7');
INSERT INTO UM_GROUP (ID, NAME, CLIENT_ID, CITY, COUNTRY) VALUES ('G7', 'Alpha', 'C7', 'Linz', NULL),
  ('G8', 'Beta', 'c7', 'LINZ', 'AT');
INSERT INTO UM_GROUP_USER VALUES ('G7', 'U7'), ('G8', 'U7');
INSERT INTO UM_PROJECT VALUES ('P7', 'Proj7', NULL, NULL);
INSERT INTO UM_GROUP_PROJECT VALUES ('G7', 'P7'), ('G8', 'P7');
INSERT INTO UM_PRINTPROFILE VALUES ('PP7', 'Print7'), ('PP8', 'Print8');
INSERT INTO UM_PROPERTY VALUES ('PP7', 'COMMUNITYNAME', 'Town'), ('PP7', 'COMPANYLOGO', 'co.png'),
  ('PP7', 'COMMUNITYLOGO', 'coat.png'), ('PP7', 'SCALE', '500'), ('PP8', 'ADDRESS', 'Main St'), ('PP8', 'SCALE', '500');
INSERT INTO UM_PROJECTCONFIG VALUES ('P7', 'G7', 'PP7', 'FE', NULL, 'MV1'), ('P7', 'G8', 'PP8', 'FE', 'FI', NULL);
