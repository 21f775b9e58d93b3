package it.mediaset.android.fantasportmediaset.app.bean;

import java.io.Serializable;

/**
 * Serializable record of one player's match-day data: the day, a nullable Double vote, an integer
 * per event kind, and substitution info as text.
 */
public class Evento implements Serializable {
    public int giornata;
    public Double voto;
    public int gol_fatto;
    public int gol_subito;
    public int rigore_parato;
    public int rigore_sbagliato;
    public int rigore_segnato;
    public int autorete;
    public int assist;
    public int assist_fermo;
    public int ammonizione;
    public int espulsione;
    public String sostituzione;
}
