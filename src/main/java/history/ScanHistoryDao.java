/*
 * Lists, inserts, updates and deletes scan records; insert returns the new row id.
 */
package history;

import java.util.List;

public interface ScanHistoryDao {
    List<ScanHistory> getAll();

    void deleteAll(List<ScanHistory> scanHistories);

    void update(ScanHistory scanHistory);

    long insert(ScanHistory scanHistory);
}
