package de.solnebex.appear2media.content;

import java.io.Serializable;
import java.util.Map;

public class ContentPackage implements Serializable {
    private static final long serialVersionUID = 6307273081456448565L;

    /**
     * The velrora techType name and the paramMap key whose value names its description file. Both
     * must match the config XML exactly.
     */
    public static final String CONTENT_PACKAGE_CONFIG_TECHTYPE_VELRORA = "velrora";
    public static final String CONTENT_PACKAGE_CONFIG_TECHTYPE_VELRORA_PARAM = "desc_file";
    
    public String key;
    public String version;
    public String title;
    public String descr;
    public String imagePath;
    public boolean active;
    public TechType techType;
    
    public static class TechType implements Serializable {
        private static final long serialVersionUID = 5698302188427768091L;
        
        public String name;
        public Map<String,String> paramMap;
    }
}
