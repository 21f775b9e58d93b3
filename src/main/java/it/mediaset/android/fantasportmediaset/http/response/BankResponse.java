/*
 * Response whose payload is a list of Transaction records, each giving bought and sold costs and
 * ids for one team and round.
 */
package it.mediaset.android.fantasportmediaset.http.response;

import it.mediaset.android.fantasportmediaset.http.response.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class BankResponse extends BaseResponse<List<BankResponse.Transaction>> {

    public List<Transaction> data;

    @Override
    public List<Transaction> getData() {
        return data;
    }


    /**
     * Non-static inner class whose data field is a String, unlike the outer list also named data.
     */
    public class Transaction implements Serializable {
        public int id;
        public long id_squadra;
        public int tipo;
        public int costo_acquistato;
        public int costo_ceduto;
        public int giornata;
        public int id_calc_acquistato;
        public int id_calc_ceduto;
        /**
         * Kept as a plain string; nothing here parses it.
         */
        public String data;
    }
}
