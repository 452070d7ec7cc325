/*
 * Empty ORMLite entity mapped to the same tb_alarm table that AlarmDao queries.
 */
package com.talvora.attendance.db.dao;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_alarm")
public class AlarmBean {
}
