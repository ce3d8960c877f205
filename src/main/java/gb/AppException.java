package gb;

import mb.ErrorCode;

/**
 * An error with an {@link ErrorCode} number. errorMessage, when set, is shown instead of the
 * code's own message.
 */
public class AppException extends Exception {
    public final int code;
    public String errorMessage;

    public AppException(int code) {
        super("errcode:" + code);
        this.code = code;
    }

    /**
     * The ErrorCode of an AppException or of a plain code number; null for anything else, and for
     * codes that ErrorCode does not know.
     */
    public static ErrorCode toErrorCode(Object error) {
        if (error instanceof AppException) {
            return ErrorCode.fromCode(((AppException) error).code);
        }
        if (error instanceof Integer) {
            return ErrorCode.fromCode((Integer) error);
        }
        return null;
    }
}
