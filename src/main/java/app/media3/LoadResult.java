package app.media3;

/**
 * Encapsulates a load result: the error kind and its cause.
 */
public class LoadResult {
	
	/**
	 * Error Kind
	 */
	public static enum ErrorKind {
		
		IO_ERROR,
		
		DECODING_ERROR,
		
		NETWORK_DENIED,
		
		OUT_OF_MEMORY,
		
		UNKNOWN
	}
	
	/**
	 * Either argument may be null; nothing here checks them.
	 */
	public LoadResult(ErrorKind kind, Throwable cause) {
		this.kind = kind;
		this.cause = cause;
	}

	public final ErrorKind kind;

	public final Throwable cause;
}
