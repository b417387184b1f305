/*
 * Holds only the table name users, set in its constructor.
 */
package app.db;

public final class UsersTable {
    private final String tableName;
    
    public UsersTable() {
        this.tableName = "users";
    }
}
