package de.brirevik.analytics;

import de.brirevik.util.StringUtils;

import java.io.Serializable;

/**
 * Helper class for Analytics Helper
 */
public class TrackType implements Serializable {
    public String type;
    public String id; //can be Strings like "appoffers"
    public int linkType; //eventType

    private static final String SPLITTER = "_";

    public TrackType(String type, long id) {
        setItems(type, String.valueOf(id));
    }

    public TrackType(String type, long id, int eventType) {
        setItems(type, String.valueOf(id), eventType);

    }
    public TrackType(TrackType trackType, int eventType) {
        setItems(trackType.type, trackType.id, eventType);

    }

    /**
     * ID can be numerated, but allways we are using Strings for TrackTypes
     *
     * @param type         Trackinc type
     * @param trackingIds ID
     */
    public TrackType(String type, String... trackingIds) {
        String combinedId = "";
        for (int i = 0; i < trackingIds.length; i++) {
            if(!StringUtils.isEmpty(trackingIds[i])){
                if (!combinedId.isEmpty()) {
                    combinedId += SPLITTER;
                }
                combinedId += trackingIds[i];
            }
        }
        setItems(type, combinedId);
    }

    private void setItems(String type, String id) {
        this.id = id;
        this.type = type;
    }

    private void setItems(String type, String id, int eventType) {
        this.id = id;
        this.type = type;
        this.linkType = eventType;
    }

}
