/*
 * Reads the extended properties of one group (company, division, department, address, postal code,
 * city, country) into a map keyed by EGroupProperty. The query runs through the base class. It
 * either writes into a caller's log as an indented block or keeps a log of its own. getProperties
 * returns the map built by the latest run.
 */
package at.co.rensator.usermgmt.data.query.group;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldGroup;
import at.co.rensator.usermgmt.data.query.AbstractQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.itf.EGroupProperty;
import at.co.rensator.usermgmt.util.TimingLog;
import at.co.rensator.usermgmt.util.ValueUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.EnumMap;
import java.util.Map;

public class GroupPropertiesQuery extends AbstractQuery {

    private final String id;
    private Map<EGroupProperty, String> properties;
    private TimingLog log;
    /**
     * True when the log belongs to the caller; this query then indents at the start and unindents
     * at the end, and the caller does the flushing.
     */
    private boolean sharedLog;

    public GroupPropertiesQuery(ObjectFactoryDB connection, String id, TimingLog log) {
       super(connection);
       this.id = id;
       String message = "Properties of the group '" + this.id + "'";
       // The heading is written and the indent applied at once, so everything execute logs appears
       // under it.
       if (log != null) {
           this.log = log;
           sharedLog = true;
           log.addLine(message);
           log.indent();
       } else {
           this.log = new TimingLog(message);
       }
    }

    @Override
    protected TimingLog getLog() {
        return log;
    }

    @Override
    protected void finishLogging() {
        if (!sharedLog) {
            super.finishLogging();
        } else {
            log.unindent();
        }
    }

    public Map<EGroupProperty, String> getProperties() {
        execute(buildQuery());
        return properties;
    }

    String buildQuery() {
        // Selects the seven property columns, with the id column equal to the quoted id; that
        // table is the only one in FROM.
        SqlStatementBuilder statementBuilder = SqlStatementBuilder.select()
            .selectField(EFieldGroup.COMPANY)
            .selectField(EFieldGroup.DIVISION)
            .selectField(EFieldGroup.DEPARTMENT)
            .selectField(EFieldGroup.ADDRESS)
            .selectField(EFieldGroup.POSTAL_CODE)
            .selectField(EFieldGroup.CITY)
            .selectField(EFieldGroup.COUNTRY)
            .whereEquals(EFieldGroup.ID, id);
        return statementBuilder.toString();
    }

    @Override
    protected void readResult(ResultSet resultSet) throws SQLException {
        // A new map is made on each run; with no row it stays empty and is returned as an empty
        // map, not null.
        properties = new EnumMap<EGroupProperty, String>(EGroupProperty.class);
        // Only the first row counts, and ValueUtils trims each value or turns it into null.
        if (resultSet.next()) {
            properties.put(EGroupProperty.GROUP_COMPANY, ValueUtils.trimOrNull(resultSet.getString(1)));
            properties.put(EGroupProperty.GROUP_DIVISION, ValueUtils.trimOrNull(resultSet.getString(2)));
            properties.put(EGroupProperty.GROUP_DEPARTMENT, ValueUtils.trimOrNull(resultSet.getString(3)));
            properties.put(EGroupProperty.GROUP_ADDRESS, ValueUtils.trimOrNull(resultSet.getString(4)));
            properties.put(EGroupProperty.GROUP_POSTAL_CODE, ValueUtils.trimOrNull(resultSet.getString(5)));
            properties.put(EGroupProperty.GROUP_CITY, ValueUtils.trimOrNull(resultSet.getString(6)));
            properties.put(EGroupProperty.GROUP_COUNTRY, ValueUtils.trimOrNull(resultSet.getString(7)));
        }
        // EnumMap keeps null values as entries, so a found row always gives 7 entries and logs "7
        // extended group properties found", even when every column is empty.
        if (properties.isEmpty()) {
            getLog().addLine("No extended group properties defined");
        } else {
            getLog().addLine(properties.size() + " extended group properties found");
        }
    }
}
