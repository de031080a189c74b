/*
 * Carries one analytics event, made of a numeric id and string parameters, and turns it into a
 * JSON object with "id", "event_time" and a nested "params" object. An event id of 0 counts as no
 * event and yields null.
 */
package app.framework.entity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据采集 - 存储事件和部分自定义字段
 */


public class EventDataBean {
    private int event_id = 0;//事件ID
    private HashMap<String, String> info_map = new HashMap<>();

    /**
     * Keeps the caller's map by reference, so changes made to that map later appear in toJson.
     */
    public EventDataBean(int event_id, HashMap<String, String> info_map) {
        this.event_id = event_id;
        this.info_map= info_map;
    }

    public JSONObject toJson() {
        if(event_id==0){
            // Callers must handle null, which is returned whenever the id is still 0.
            return null;
        }
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            if(info_map!=null){
                for (Map.Entry<String, String> entry : info_map.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }

            json.put("id", event_id);
            // The time is taken at serialization, not at construction, in whole seconds. For
            // example, 12345 ms becomes 12.
            json.put("event_time", System.currentTimeMillis()/1000);
            json.put("params", params);

        } catch (JSONException e) {
            // Whatever fields were set before the exception stay in the JSON object that is
            // returned.
            e.printStackTrace();
        }
        return json;
    }

}
