/*
 * Lists, inserts, updates and deletes created-code records; insert returns the new row id.
 */
package history;

import java.util.List;

public interface CreateHistoryDao {
    List<CreateHistory> getAll();

    void deleteAll(List<CreateHistory> histories);

    void update(CreateHistory history);

    long insert(CreateHistory history);
}
