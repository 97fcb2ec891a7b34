package db;

public class VoiceReplyView {
}
