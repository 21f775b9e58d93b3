/*
 * Response for one player's detail, reached as getData().player, with the voti list held as Evento
 * entries.
 */
package it.mediaset.android.fantasportmediaset.http.response;

import it.mediaset.android.fantasportmediaset.app.bean.Evento;
import it.mediaset.android.fantasportmediaset.http.response.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class DetailPlayerResponse extends BaseResponse<DetailPlayerResponse.EventPlayer> {

    private EventPlayer data;

    @Override
    public EventPlayer getData() {
        return data;
    }

    /**
     * The ids and cost are boxed (Long, Double), so they can be null when unset, while ceduto and
     * eta are primitives that default to 0.
     */
    public class Detail implements Serializable {
        public List<Evento> voti;
        public Long id_squadra;
        public String data_nascita;
        public String nome_completo;
        public String nome;
        public int ceduto;
        public int eta;
        public Long id;
        public String squadra;
        public String ruolo;
        public Double costo;
    }

    /**
     * Only wraps Detail, so callers read getData().player.
     */
    public class EventPlayer implements Serializable {
        public Detail player;
    }
}
