/*
 * Response whose payload is a list of model Player objects, distinct from the Player nested in
 * ModuleResponse.
 */
package it.mediaset.android.fantasportmediaset.http.response;

import it.mediaset.android.fantasportmediaset.http.response.base.BaseResponse;
import it.mediaset.android.fantasportmediaset.model.Player;

import java.util.List;

public class RosaResponse extends BaseResponse<List<Player>> {

    private List<Player> data;

    @Override
    public List<Player> getData() {
        return data;
    }
}
