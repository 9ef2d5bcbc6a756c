package app.telrero.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The anti-addiction configuration of the last heartbeat response.
 */
public class PopConfig {
    public int interval;
    public String token;
    public int timeRemaining;

    public List<PopItem> pops;
    public List<PopItem> countdown;
    public PopItem offline;

    /**
     * "tips": an array of strings, shown as extra lines under the content.
     */
    public List<String> parseTips(JSONArray array) {
        List<String> tips = new ArrayList<>();
        if (array == null) {
            return tips;
        }
        for (int i = 0; i < array.length(); i++) {
            tips.add(array.optString(i));
        }
        return tips;
    }

    /**
     * "link": {"text": .., "url": ..}.
     */
    public TipInfo parseLink(JSONObject object) {
        if (object == null) {
            return null;
        }
        return new TipInfo(object.optString("text"), object.optString("url"));
    }

    /**
     * "buttons": an array of {"text": .., "url": ..}; a button without url closes the dialog.
     */
    public List<TipInfo> parseButtons(JSONArray array) {
        List<TipInfo> buttons = new ArrayList<>();
        if (array == null) {
            return buttons;
        }
        for (int i = 0; i < array.length(); i++) {
            TipInfo button = parseLink(array.optJSONObject(i));
            if (button != null) {
                buttons.add(button);
            }
        }
        return buttons;
    }

    /**
     * "final": {"text": .., "url": ..}, the closing line of the dialog.
     */
    public TipInfo parseFinal(JSONObject object) {
        return parseLink(object);
    }

    /**
     * "close_button": {"text": .., "url": ..}.
     */
    public TipInfo parseCloseButton(JSONObject object) {
        return parseLink(object);
    }
}
