-- On top of test-data.sql: more layer filters on svc1 layer 0 (padded, blank), a type 'E' one and one without CANQUERYATTR.
INSERT INTO UM_FILTER VALUES ('FQ5', 'Area', 'Q', '  AREA > 5 ', NULL, NULL, NULL, NULL),
  ('FB5', 'Blank', 'Q', '   ', NULL, NULL, NULL, NULL), ('FX5', 'Ext', 'E', 'EXT = 1', NULL, NULL, NULL, NULL),
  ('FN5', 'NoQuery', 'Q', 'NOQ = 1', NULL, NULL, NULL, NULL);
INSERT INTO UM_LAYERPERMISSION (LAYER_ID, GROUP_ID, FILTER_ID, CANQUERYATTR) VALUES ('L1', 'G3', 'FQ5', 1),
  ('L1', 'G0', 'FB5', 1), ('L2', 'G1', 'FX5', 1), ('L3', 'G2', 'FN5', 0);
