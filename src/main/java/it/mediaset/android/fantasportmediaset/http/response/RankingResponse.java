/*
 * Response for a ranking, holding one team's RankingPosition in squadra and the whole table in
 * squadre; data is public here, so it can also be set directly.
 */
package it.mediaset.android.fantasportmediaset.http.response;

import it.mediaset.android.fantasportmediaset.http.response.base.BaseResponse;
import it.mediaset.android.fantasportmediaset.model.RankingPosition;

import java.io.Serializable;
import java.util.List;

public class RankingResponse extends BaseResponse<RankingResponse.SquadreClassifica> {

    public SquadreClassifica data;

    @Override
    public SquadreClassifica getData() {
        return data;
    }

    public class SquadreClassifica implements Serializable {
        public RankingPosition squadra;
        public List<RankingPosition> squadre;
    }
}
