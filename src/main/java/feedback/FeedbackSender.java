package feedback;

public class FeedbackSender {
}
