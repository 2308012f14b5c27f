/*
 * Holds one SMS entry from the router's message list JSON; getMessages builds one per array
 * element and reads its id, sender and text.
 */
package au.com.jalsanor.notifications.teltonika.profile.messaging;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsData {

    private String message;
    private String sender;
    private String id;
    private String modem_id;
    private String status;
    private String date;


    /**
     * A missing key makes getString throw JSONException, which getMessages catches, so it returns
     * null for the whole list.
     */
    public SmsData(JSONObject messageData) throws JSONException {
        this.message = messageData.getString("message");
        this.sender = messageData.getString("sender");
        this.id = messageData.getString("id");
        this.modem_id = messageData.getString("modem_id");
        this.status = messageData.getString("status");
        this.date = messageData.getString("date");
    }

    public String getMessage() {
        return message;
    }

    public String getSender() {
        return sender;
    }

    public String getId() {
        return id;
    }


}
