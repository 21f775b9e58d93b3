package it.mediaset.android.fantasportmediaset.http.response.bean;

import java.io.Serializable;

/**
 * Data of SquadreSerieAResponse; nothing reads its content.
 */
public class Squadre implements Serializable {
}
