/*
 * Loads the SQL where clauses stored for a list of filter ids and wraps each one as a QueryFilter
 * that holds the id and the clause text, with the other constructor arguments left null.
 * fetchFilters runs the statement via execute and returns a copy of the list that readResult
 * built.
 */
package at.co.rensator.usermgmt.data.query.table;

import at.co.rensator.usermgmt.data.factory.ObjectFactoryDB;
import at.co.rensator.usermgmt.data.model.EFieldFilter;
import at.co.rensator.usermgmt.data.query.AbstractQuery;
import at.co.rensator.usermgmt.data.query.SqlStatementBuilder;
import at.co.rensator.usermgmt.query.QueryFilter;
import at.co.rensator.usermgmt.util.TimingLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TableFilterQuery extends AbstractQuery {

	private final List<String> filterIds;

	private List<QueryFilter> filters;
	private TimingLog log;

	public TableFilterQuery(ObjectFactoryDB factory, List<String> filterIds) {
		super(factory);
		this.filterIds = new ArrayList<String>(filterIds);
		this.log =
		    new TimingLog("SQL where clauses of the filters " + filterIds);
	}

	@Override
	protected TimingLog getLog() {
		return this.log;
	}

	public List<QueryFilter> fetchFilters() {
		execute(SqlStatementBuilder.select()
		    .selectField(EFieldFilter.ID)
		    .selectField(EFieldFilter.WHEREFILTER)
		    .whereIn(EFieldFilter.ID, this.filterIds).toString());
		return new ArrayList<QueryFilter>(this.filters);
	}

	@Override
	protected void readResult(ResultSet rs)
	        throws SQLException {
		this.filters = new ArrayList<QueryFilter>();
		while (rs.next()) {
			// Column 1 is the filter id and column 2 the where clause, in the order fetchFilters
			// selects them.
			this.filters.add(new QueryFilter(getConnection(), rs.getString(1), null, rs
			        .getString(2), null));
		}
		if (this.filters.isEmpty()) {
			this.log.addLine("No table filter defined");
		} else {
			// Only the number of filters is logged, not the clause texts.
			this.log.addLine(this.filters.size() + " table filter(s) found");
		}
	}
}
