package it.mediaset.android.fantasportmediaset.model;

import org.calderel.mobile.android.utils.model.BaseEntity;

/**
 * Entity mapped to table "RANKING". The ids are assigned by the app, one per ranking page.
 */
public class Ranking extends BaseEntity {

    private Long id_ranking;
    /**
     * Relative API path of the ranking, e.g. "classificagenerale".
     */
    private String description;
    /**
     * Page title; may hold HTML.
     */
    private String title;

    public Ranking(Long id_ranking, String description, String title) {
        this.id_ranking = id_ranking;
        this.description = description;
        this.title = title;
    }

    public Long getId_ranking() {
        return id_ranking;
    }

    public void setId_ranking(Long id_ranking) {
        this.id_ranking = id_ranking;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
