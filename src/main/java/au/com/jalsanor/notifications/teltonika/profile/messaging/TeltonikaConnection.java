/*
 * Holds one session with a Teltonika router: its address, credentials, current bearer token, login
 * time and last known profile status. checkConnection decides whether to validate the existing
 * session or log in again, and records the outcome in status. getClient builds the HTTPS client
 * that the TeltonikaApiFunctions methods ask for. Those functions read and write the public fields
 * directly.
 */
package au.com.jalsanor.notifications.teltonika.profile.messaging;

import au.com.jalsanor.notifications.teltonika.GatewayHook;

import com.inductiveautomation.ignition.gateway.model.ProfileStatus;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeltonikaConnection {
    public String hostname;
    public String username;
    public String password;
    public boolean ssl;
    public boolean ackEnabled;
    /**
     * Empty until authenticateApiSession succeeds, then sent as "Bearer <token>" on the other
     * requests.
     */
    public String authToken;
    /**
     * Login time in epoch milliseconds, held as a double; 0 until the first successful login.
     */
    public double startTime;
    public ProfileStatus status;
    private CloseableHttpClient client;

    public TeltonikaConnection(String host, String user, String password, boolean secure, boolean ackEnabled){

        this.hostname = host;
        this.username = user;
        this.password = password;
        this.ssl = secure;
        this.ackEnabled = ackEnabled;
        // An empty token, zero startTime and UNKNOWN status together send the first
        // checkConnection straight to authentication.
        this.authToken = "";
        this.startTime = 0;
        this.status = ProfileStatus.UNKNOWN;
        this.client = null;

    }

    /**
     * Returns this for chaining. On a new connection, now minus 0 is far above 60000, the token is
     * empty and the status is UNKNOWN, so it logs in. After a successful login the token is
     * non-empty, so later calls check the session first and log in again only when it reports
     * INACTIVE. An ERRORED status also leads to a session check.
     */
    public TeltonikaConnection checkConnection() {

        // Check the authentication is still valid and authenticate if no session has been started.

        if ((System.currentTimeMillis() - startTime < 60000) || !authToken.isEmpty() || status == ProfileStatus.ERRORED) {
            // Check Token Status
            switch (TeltonikaApiFunctions.checkApiSession(this)) {
                case CONNECTED:
                    status = ProfileStatus.RUNNING;
                    break;
                case ERRORED:
                    status = ProfileStatus.ERRORED;
                    break;
                // A single fresh login is attempted, and its result alone sets the status.
                case INACTIVE:
                    // Re Authenticate
                    if (TeltonikaApiFunctions.authenticateApiSession(this)) {
                        status = ProfileStatus.RUNNING;
                    } else {
                        status = ProfileStatus.ERRORED;
                    }
                    break;
                case DISCONNECTED:
                    status = ProfileStatus.ERRORED;
                    break;
            }
        } else {
            // Connection Status Unknown - Authenticate
            if (TeltonikaApiFunctions.authenticateApiSession(this)) {
                status = ProfileStatus.RUNNING;
            } else {
                status = ProfileStatus.ERRORED;
            }
        }
        return this;
    }

    /**
     * Builds a new client on every call and stores it in client, replacing the previous one;
     * returns null if the TLS context cannot be built.
     */
    public CloseableHttpClient getClient(){
        // Set up HTTP Connection
        final Logger log = LoggerFactory.getLogger(GatewayHook.class);

        SSLContextBuilder sslContext = new SSLContextBuilder();
        try {
            // Set Timeout To 2 Seconds
            RequestConfig requestConfig = RequestConfig.custom()
                    .setConnectTimeout(2000)
                    .build();
            // Allow SSL Connections only with a certificate in the JVM's trust store, for this hostname

            sslContext.loadTrustMaterial((KeyStore) null, null);
            // Certificates are checked against the JVM's default trust store and must match the
            // hostname; a connection that takes longer than 2000 ms to open fails.
            client = HttpClients.custom()
                    .setSSLContext(sslContext.build())
                    .setDefaultRequestConfig(requestConfig)
                    .setSSLHostnameVerifier(new DefaultHostnameVerifier())
                    .build();
            return client;
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException ex) {
            log.error("Unable to open TLS connection", ex);
            return null;
        }
    }
}
