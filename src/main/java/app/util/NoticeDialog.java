package app.util;

public class NoticeDialog {
}
