package dao;

public class LocalUploadRecordDao {
}
