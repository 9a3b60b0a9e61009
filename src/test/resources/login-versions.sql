-- On top of test-data.sql: carl/carlpw, unsalted (MD5) as before DB version 10.500, with password timestamps, GTC timestamp and a
-- self-registration status.
INSERT INTO UM_IMS_USER (ID, USERNAME, PWD, PWDSALT, PWD_TIMESTAMP, PWD_TIMESTAMP_TO, GTC_TIMESTAMP, USER_STATUS,
  SELFREGISTRATION) VALUES ('U4', 'carl', 'B1DA140AC2ED7B1A1A59C7AF6E4180B2', NULL, 1600000000, 1800000000, 1600000001,
  'V', 1);
