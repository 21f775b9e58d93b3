/*
 * Response whose payload is a single Squadre bean, returned as stored by getData.
 */
package it.mediaset.android.fantasportmediaset.http.response;

import it.mediaset.android.fantasportmediaset.http.response.base.BaseResponse;
import it.mediaset.android.fantasportmediaset.http.response.bean.Squadre;

public class SquadreSerieAResponse extends BaseResponse<Squadre> {

    private Squadre data;

    @Override
    public Squadre getData() {
        return data;
    }
}
