package at.co.rensator.usermgmt.data.factory;

import at.co.rensator.usermgmt.DatabaseConnection;

public abstract class AbstractQuery<T> {

    private DatabaseConnection connection;

    protected AbstractQuery(DatabaseConnection connection) {
        this.connection = connection;
    }

    /**
     * Executes the specific query and gets the result values (e.g. strings, booleans).
     *
     * @return The result object.
     */
    protected abstract T execute();

    protected DatabaseConnection getConnection() {
        return connection;
    }
}
