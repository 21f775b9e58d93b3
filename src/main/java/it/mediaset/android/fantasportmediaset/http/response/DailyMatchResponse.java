/*
 * Response for one daily lineup result: score, formation, date and the positions of its players.
 */
package it.mediaset.android.fantasportmediaset.http.response;

import it.mediaset.android.fantasportmediaset.http.response.base.BaseResponse;
import it.mediaset.android.fantasportmediaset.model.DailyMatchPosition;

import java.io.Serializable;
import java.util.List;

public class DailyMatchResponse extends BaseResponse<DailyMatchResponse.DailyResult> {

    public DailyResult data;

    @Override
    public DailyResult getData() {
        return data;
    }

    /**
     * Score and date are kept as raw strings; nothing here parses them.
     */
    public class DailyResult implements Serializable {

        public String punteggio;
        public String modulo;
        public String data;
        public List<DailyMatchPosition> players;
    }

}
