package it.mediaset.android.fantasportmediaset.http.response.base;

import java.io.Serializable;

/**
 * Envelope shared by every server reply: {"success", "error_code", "error_message", "date_refresh", "data"}.
 * Each subclass declares its own data field and returns it from getData.
 */
public abstract class BaseResponse<T> implements Serializable {

    private boolean success;
    /**
     * A Constant.ERROR_CODE name, read on failures.
     */
    public String error_code;
    public String error_message;
    /**
     * The server's refresh date, sent back later as the date_refresh header. A reply without it
     * keeps 0, the value that means "never refreshed".
     */
    public Long date_refresh = 0L;

    public abstract T getData();

    public boolean isSuccess() {
        return success;
    }
}
