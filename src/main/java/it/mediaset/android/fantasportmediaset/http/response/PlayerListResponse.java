/*
 * Response whose payload is a list of Team models; getData returns that list as stored, which is
 * null when unset.
 */
package it.mediaset.android.fantasportmediaset.http.response;

import it.mediaset.android.fantasportmediaset.http.response.base.BaseResponse;
import it.mediaset.android.fantasportmediaset.model.Team;

import java.util.List;

public class PlayerListResponse extends BaseResponse<List<Team>> {

    private List<Team> data;

    @Override
    public List<Team> getData() {
        return data;
    }
}
