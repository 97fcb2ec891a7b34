package request;

public class ThumbnailRequest {
}
