package app.db;

/**
 * Holds only the name of the configs table.
 */
public final class DatabaseSession {
    private final String tableName;
    
    public DatabaseSession() {
        this.tableName = "configs";
    }
}
