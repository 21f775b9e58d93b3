/*
 * Response typed with a plain String payload and no fields beyond those of BaseResponse.
 */
package it.mediaset.android.fantasportmediaset.http.response;

import it.mediaset.android.fantasportmediaset.http.response.base.BaseResponse;

public class EmptyResponse extends BaseResponse<String> {

    private String data;

    @Override
    public String getData() {
        return data;
    }
}
