package it.mediaset.android.fantasportmediaset.http.response.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Data of the check-version reply: the configuration and resources stored in preferences, and the
 * update notice, null when no update is due.
 */
public class CheckVersioneBean implements Serializable {

    public List<Configuration> configuration;
    public List<Resources> resources;
    public UpdateVersion update_version;

    public static class Configuration implements Serializable {
        public String cod;
        public String value;
    }

    public static class Resources implements Serializable {
        public String name;
        public String value;
        public String version;
    }

    public static class UpdateVersion implements Serializable {
        public boolean mandatory;
        public String update_url;
    }
}
