/*
 * Builds the SQL statement that stores the given identity hash in room_master_table.
 */
package unnamed;

public class RoomMasterQueries {
    public static String getInsertIdentityQuery(String identityHash){
        return "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + identityHash + "')";
    }
}
