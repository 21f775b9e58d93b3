/*
 * Response for a formation: the modulo string plus the list of players in it.
 */
package it.mediaset.android.fantasportmediaset.http.response;

import it.mediaset.android.fantasportmediaset.http.response.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ModuleResponse extends BaseResponse<ModuleResponse.ModuleDetails> {

    private ModuleDetails data;

    @Override
    public ModuleDetails getData() {
        return data;
    }

    public class ModuleDetails implements Serializable {
        public String modulo;
        public List<Player> calciatori;
    }

    /**
     * A local Player type, distinct from the model Player used by RosaResponse; cost and team id
     * are ints here, and img holds an image reference.
     */
    public class Player implements Serializable {
        public int id;
        public String nome_completo;
        public String ruolo;
        public String nome;
        public int costo;
        public String img;
        public int id_squadra;
        public int ceduto;
        public String squadra;
        public int eta;
        public String data_nascita;
    }
}
