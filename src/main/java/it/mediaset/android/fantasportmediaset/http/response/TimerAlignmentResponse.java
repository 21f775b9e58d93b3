/*
 * Response with timing values for a round: two long values named as dates, a minute count and a
 * seconds value.
 */
package it.mediaset.android.fantasportmediaset.http.response;

import it.mediaset.android.fantasportmediaset.http.response.base.BaseResponse;

import java.io.Serializable;

public class TimerAlignmentResponse extends BaseResponse<TimerAlignmentResponse.ResponseData> {

    private ResponseData data;

    @Override
    public ResponseData getData() {
        return data;
    }

    public class ResponseData implements Serializable {

        public long data_primo_incontro_f;
        public long data_chiusura_f;
        public long chiusura_minuti;
        public long secondi;
        /**
         * String form kept alongside the numeric secondi; nothing here keeps the two in step.
         */
        public String ssecondi;
    }
}
