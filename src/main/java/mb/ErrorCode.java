package mb;

import com.prilevio.word.R;

/**
 * The app's error codes, each with the string resource that explains it to the user.
 */
public enum ErrorCode {
    ERR(-1, R.string.default_error),
    NETWORK_ERR(-2, R.string.network_error),
    AUTH_ERR(-3, R.string.auth_error);

    private final int code;
    private final int messageRes;

    ErrorCode(int code, int messageRes) {
        this.code = code;
        this.messageRes = messageRes;
    }

    public int getCode() {
        return code;
    }

    public int getMessageRes() {
        return messageRes;
    }

    /** The error with this code, or null when no error has it. */
    public static ErrorCode fromCode(int code) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return null;
    }
}
