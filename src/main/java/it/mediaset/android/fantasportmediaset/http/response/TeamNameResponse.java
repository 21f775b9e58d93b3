/*
 * Response carrying one String as its data, returned unchanged by getData.
 */
package it.mediaset.android.fantasportmediaset.http.response;

import it.mediaset.android.fantasportmediaset.http.response.base.BaseResponse;

public class TeamNameResponse extends BaseResponse<String> {

    private String data;

    @Override
    public String getData() {
        return data;
    }
}
