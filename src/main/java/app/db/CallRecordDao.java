package app.db;

public class CallRecordDao {
}
