/*
 * Wraps the Teltonika router's HTTP JSON API: login, session status, sending an SMS, listing
 * messages and deleting one. Each method reads the endpoint from a shared TeltonikaConnection.
 * authenticateApiSession is the only one that writes to it, storing the token and login time. The
 * other requests send that token as a bearer header, so a login, such as the one
 * TeltonikaConnection.checkConnection runs, must come first. I/O and JSON failures are logged and
 * reported as false, null or a non-CONNECTED status.
 */
package au.com.jalsanor.notifications.teltonika.profile.messaging;

import au.com.jalsanor.notifications.teltonika.profile.AwaitingAck;

import com.inductiveautomation.ignition.common.gson.JsonArray;
import com.inductiveautomation.ignition.common.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeltonikaApiFunctions {
    private static final Logger log = LoggerFactory.getLogger(TeltonikaApiFunctions.class);

    /**
     * Session check outcomes: CONNECTED for an active session; INACTIVE for an inactive session or
     * success false; ERRORED for no body or bad JSON; DISCONNECTED when the request fails.
     * checkConnection logs in again only on INACTIVE.
     */
    public enum connectionStatus {CONNECTED, ERRORED, INACTIVE, DISCONNECTED}

    /**
     * Posts {"username":..,"password":..} to /api/login. It returns true only when the reply has a
     * body whose "success" is true; then data.token becomes the connection's token and startTime
     * records the login time in milliseconds.
     */
    public static boolean authenticateApiSession(TeltonikaConnection connection) {

        CloseableHttpClient httpClient = connection.getClient();

        boolean isAuthenticated = false;

        // Create Auth Body
        JsonObject jsonAuth = new JsonObject();
        jsonAuth.addProperty("username", connection.username);
        jsonAuth.addProperty("password", connection.password);

        HttpPost authenticateRequest = new HttpPost(connection.hostname + "/api/login");
        try {
            StringEntity body = new StringEntity(jsonAuth.toString());
            authenticateRequest.addHeader("Content-Type", "application/json");
            authenticateRequest.setEntity(body);
        } catch (UnsupportedEncodingException e) {
            log.error("Error creating Auth Body", e);
        }

        // Try-with-resources closes the response once the body has been read.
        try (CloseableHttpResponse response = httpClient.execute(authenticateRequest)) {
            HttpEntity entity = response.getEntity();

            if (entity != null) {

                String jsonString = EntityUtils.toString(entity);
                JSONObject jsonObject = new JSONObject(jsonString);

                // A reply without "success" makes getBoolean throw JSONException, which the catch
                // below turns into false.
                if (jsonObject.getBoolean("success")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    connection.authToken = data.getString("token");
                    connection.startTime = System.currentTimeMillis();
                    isAuthenticated = true;
                    log.trace("Send Authentication Successful");
                } else {
                    log.error("Failed to authenticate");
                }
            }
        } catch (IOException | JSONException e) {
            log.error("Unable to Authenticate with Teltonika API", e);
            isAuthenticated = false;
        }

        return isAuthenticated;

    }

    /**
     * Asks /api/session/status whether the stored token is still valid; an empty token goes out as
     * just "Bearer ", and the router's reply decides the result.
     */
    public static connectionStatus checkApiSession(TeltonikaConnection connection) {

        connectionStatus apiStatus;
        JSONObject jsonObject;

        HttpGet statusRequest = new HttpGet(connection.hostname + "/api/session/status");
        statusRequest.addHeader("Content-Type", "application/json");
        statusRequest.addHeader("Authorization", "Bearer " + connection.authToken);

        CloseableHttpClient httpClient = connection.getClient();

        try (CloseableHttpResponse response = httpClient.execute(statusRequest)) {
            HttpEntity entity = response.getEntity();

            if (entity != null) {

                String jsonString = EntityUtils.toString(entity);
                jsonObject = new JSONObject(jsonString);

                if (jsonObject.getBoolean("success")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (data.getBoolean("active")) {
                        log.trace("Session Active");
                        apiStatus = connectionStatus.CONNECTED;
                    } else {
                        log.trace("Session Inactive");
                        apiStatus = connectionStatus.INACTIVE;
                    }
                } else {
                    // A reply with success false counts as INACTIVE, not ERRORED, so
                    // checkConnection will try a fresh login.
                    log.debug("API Status not Active" + jsonString);
                    apiStatus = connectionStatus.INACTIVE;
                }
            } else {
                apiStatus = connectionStatus.ERRORED;
            }
        } catch (JSONException e) {
            log.error("Unable to decode Teltonika API JSON", e);
            apiStatus = connectionStatus.ERRORED;
        } catch (IOException e) {
            log.error("Unable to communicate with Teltonika API", e);
            apiStatus = connectionStatus.DISCONNECTED;
        }

        return apiStatus;

    }

    /**
     * Returns true only for HTTP 200 with a JSON body whose "success" is true; other status codes,
     * an empty body, and parse or network errors all return false after logging.
     */
    public static boolean sendSms(String message, String number, TeltonikaConnection connection) {

        CloseableHttpClient httpClient = connection.getClient();

        // Create HTTP POST Request
        boolean success = false;
        HttpPost request = getHttpPostSendMessage(message, number,connection);

        try (CloseableHttpResponse response = httpClient.execute(request)) {
            HttpEntity entity = response.getEntity();
            if (response.getStatusLine().getStatusCode() == 200) {
                if (entity != null) {

                    String jsonString = EntityUtils.toString(entity);
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (!jsonObject.getBoolean("success")) {
                        log.error("Failed to Send Message: " + jsonString);
                    } else {
                        success = true;
                    }
                }
            } else {
                log.error("Unable to send SMS notification" + response.getStatusLine());
            }
        } catch (IOException | JSONException ex) {
            log.error("Unable to send SMS notification", ex);
        }
        return success;
    }

    /**
     * Builds {"data":{"modem":"1-1.4","message":...,"number":...}} with the stored bearer token;
     * returns null if building the entity throws UnsupportedEncodingException.
     */
    private static HttpPost getHttpPostSendMessage(String message, String number, TeltonikaConnection connection) {

        try {
            JsonObject json = new JsonObject();
            json.addProperty("modem", "1-1.4");
            json.addProperty("message", message);
            json.addProperty("number", number);

            JsonObject data = new JsonObject();
            data.add("data", json);

            HttpPost request = new HttpPost(connection.hostname + "/api/messages/actions/send");
            // This constructor sets the body's content type to application/json and encodes it as
            // UTF-8.
            StringEntity params = new StringEntity(data.toString(), "application/json", "UTF-8");
            request.addHeader("Content-Type", "application/json");
            request.addHeader("Authorization", "Bearer " + connection.authToken);
            request.setEntity(params);

            return request;

        } catch (UnsupportedEncodingException e) {
            log.error(String.valueOf(e));
            return null;
        }

    }

    /**
     * Removes one message by id, posting {"data":{"modem_id":"1-1.4","sms_id":[id]}} with the id
     * wrapped in a one-element array. Non-200 replies and I/O errors are only logged; the caller
     * gets no result.
     */
    public static void deleteSMS(CloseableHttpClient httpClient, String smsId, TeltonikaConnection connection) {

        HttpPost deleteRequest = new HttpPost(connection.hostname + "/api/messages/actions/remove_messages");
        try {
            JsonArray smsIds = new JsonArray();
            smsIds.add(smsId);
            JsonObject deleteData = new JsonObject();
            deleteData.addProperty("modem_id", "1-1.4");
            deleteData.add("sms_id", smsIds);
            JsonObject deleteJson = new JsonObject();
            deleteJson.add("data", deleteData);
            StringEntity deleteBody = new StringEntity(deleteJson.toString());

            deleteRequest.addHeader("Content-Type", "application/json");
            deleteRequest.addHeader("Authorization", "Bearer " + connection.authToken);
            deleteRequest.setEntity(deleteBody);

            HttpResponse response = httpClient.execute(deleteRequest);

            log.trace(String.format("Deleted SMS: %s - %s", smsId, response.getStatusLine()));

            if (response.getStatusLine().getStatusCode() != 200) {
                log.error("Failed to delete SMS" + response.getStatusLine());
            }
            // Reads out the response body so the client's connection is released for later
            // requests.
            EntityUtils.consume(response.getEntity());
        } catch (IOException e) {
            log.error("Failed to delete SMS", e);
        }
    }

    /**
     * Fetches /api/messages/status and turns each element of the "data" array into an SmsData, in
     * the router's order. An empty array gives an empty list. A missing body, success false, any
     * parse error or a failed request gives null, so callers must check for null.
     */
    public static ArrayList<SmsData> getMessages(CloseableHttpClient httpClient, TeltonikaConnection connection, ConcurrentHashMap<String, AwaitingAck> alarmCodes) {

        // Request Messages from Teltonika
        HttpGet request = new HttpGet(connection.hostname + "/api/messages/status");
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "Bearer " + connection.authToken);

        try (CloseableHttpResponse response = httpClient.execute(request)) {
            HttpEntity entity = response.getEntity();

            // Decode JSON Response into ArrayList
            log.trace(String.valueOf(request));
            try {
                if (entity != null) {

                    String jsonString = EntityUtils.toString(entity);
                    JSONObject jsonObject = new JSONObject(jsonString);

                    if (jsonObject.getBoolean("success")) {

                        JSONArray smsJsonArray = jsonObject.getJSONArray("data");
                        ArrayList<SmsData> smsArray = new ArrayList<>();

                        // One malformed element makes the SmsData constructor throw, which turns
                        // the whole batch into null instead of skipping that element.
                        for (int i = 0; i < smsJsonArray.length(); i++) {
                            SmsData smsData = new SmsData(smsJsonArray.getJSONObject(i));
                            log.trace("Message: " + smsData.getMessage() + " " + "Number: " + smsData.getSender());
                            smsArray.add(smsData);
                        }

                        return smsArray;

                    } else {
                        log.error("Failed to retrieve SMS messages: " + jsonString);
                    }
                }
            } catch (IOException | ParseException | JSONException e) {
                log.error(String.valueOf(e));
            }
            return null;
        } catch (IOException e) {
            log.error("Teltonika Alarm Acknowledgement Subscriber Failed to Connect", e);
            return null;
        }
    }
}
