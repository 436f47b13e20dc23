INSERT INTO SYS_P_MODULE (ID, SYS_CODE, NAME) VALUES (${moduelId?c}, '${syscode}', '系统管理');
INSERT INTO SYS_P_MENU (ID, MODULE_ID, PARENT_ID, SYS_CODE, NAME, URL) VALUES (${menuId?c}, ${moduelId?c}, NULL, '${syscode}', '基础数据', NULL);
INSERT INTO SYS_P_MENU (ID, MODULE_ID, PARENT_ID, SYS_CODE, NAME, URL) VALUES (${basedataMenuId?c}, ${moduelId?c}, ${menuId?c}, '${syscode}', '部门管理', NULL);
INSERT INTO SYS_P_MENU (ID, MODULE_ID, PARENT_ID, SYS_CODE, NAME, URL) VALUES (${userMenuId?c}, ${moduelId?c}, ${menuId?c}, '${syscode}', '人员管理', NULL);
