/*
 * Sends SMS alarm notifications through a Teltonika gateway and tracks the acknowledgement codes
 * appended to them. Each sendNotification call is queued on a single-thread executor. That
 * executor builds the message from a configured or per-alarm expression, picks the user's SMS
 * contacts, makes sure the API session is authenticated and sends one message per number, auditing
 * each attempt. When acknowledgement is enabled, each sent code is stored in alarmCodes, the map
 * shared with the TeltonikaAckSubscriber started by onStartup, which polls replies and
 * acknowledges matching alarms. onStartup must run before onShutdown.
 */
package au.com.jalsanor.notifications.teltonika.profile;

import au.com.jalsanor.notifications.teltonika.profile.messaging.TeltonikaApiFunctions;
import au.com.jalsanor.notifications.teltonika.profile.messaging.TeltonikaConnection;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.inductiveautomation.ignition.alarming.common.notification.NotificationProfileProperty;
import com.inductiveautomation.ignition.alarming.notification.AlarmNotificationProfile;
import com.inductiveautomation.ignition.alarming.notification.AlarmNotificationProfileRecord;
import com.inductiveautomation.ignition.alarming.notification.NotificationContext;
import com.inductiveautomation.ignition.common.TypeUtilities;
import com.inductiveautomation.ignition.common.alarming.AlarmEvent;
import com.inductiveautomation.ignition.common.config.FallbackPropertyResolver;
import com.inductiveautomation.ignition.common.expressions.parsing.Parser;
import com.inductiveautomation.ignition.common.expressions.parsing.StringParser;
import com.inductiveautomation.ignition.common.i18n.LocalizedString;
import com.inductiveautomation.ignition.common.model.values.QualifiedValue;
import com.inductiveautomation.ignition.common.sqltags.model.types.DataQuality;
import com.inductiveautomation.ignition.common.user.ContactInfo;
import com.inductiveautomation.ignition.common.user.ContactType;
import com.inductiveautomation.ignition.gateway.audit.AuditProfile;
import com.inductiveautomation.ignition.gateway.audit.AuditRecord;
import com.inductiveautomation.ignition.gateway.audit.AuditRecordBuilder;
import com.inductiveautomation.ignition.gateway.expressions.AlarmEventCollectionExpressionParseContext;
import com.inductiveautomation.ignition.gateway.expressions.FormattedExpressionParseContext;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistenceSession;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.model.ProfileStatus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeltonikaNotificationProfile implements AlarmNotificationProfile{
	private final GatewayContext context;
	private final AlarmNotificationProfileRecord profileRecord;
	private String auditProfileName;
	private String profileName;

	private String serverUrl;
	private String username;
	private String password;

	private final ScheduledExecutorService executor;

	private TeltonikaAckSubscriber ackSubscriber;
	private ConcurrentHashMap<String, AwaitingAck> alarmCodes;
	private TeltonikaConnection teltonikaConnection;

	private final Logger log = LoggerFactory.getLogger(getClass());

	
	public TeltonikaNotificationProfile(GatewayContext context, AlarmNotificationProfileRecord profileRecord, TeltonikaNotificationProfileSettings settingsRecord) {
		this.context = context;
		this.profileRecord = profileRecord;
		// One thread, so notifications are sent one at a time in the order they were requested.
		executor = Executors.newSingleThreadScheduledExecutor();
		// Maps acknowledgement code to the alarm waiting for it; concurrent because the sender
		// thread adds and removes entries while the subscriber thread reads and prunes them.
		alarmCodes = new ConcurrentHashMap<>();

		profileName = profileRecord.getName();

		// If reading the settings throws, the error is only logged, leaving the connection and
		// audit profile name unset.
		try(PersistenceSession session = context.getPersistenceInterface().getSession(settingsRecord.getDataSet())) {
			auditProfileName = settingsRecord.getAuditProfileName();

			teltonikaConnection = settingsRecord.getConnection();
			// UNKNOWN until onStartup marks it RUNNING; getStatus reports this same field, and the
			// subscriber checks it before each poll.
			teltonikaConnection.status = ProfileStatus.UNKNOWN;
		}
		catch(Exception e) {
			log.error("Error retrieving notification profile details.",e);
		}
	}

	@Override
	public String getName() {
		return profileRecord.getName();
	}

	@Override
	public Collection<NotificationProfileProperty<?>> getProperties() {
		return Lists.<NotificationProfileProperty<?>> newArrayList(
				TeltonikaProperties.MESSAGE,
				TeltonikaProperties.CONSOLIDATED_MESSAGE,
				TeltonikaProperties.ACKNOWLEDGE_MESSAGE,
				TeltonikaProperties.TEST_MODE);
	}

	@Override
	public ProfileStatus getStatus() {
		return teltonikaConnection.status;
	}

	@Override
	public Collection<ContactType> getSupportedContactTypes() {
		return Lists.<ContactType> newArrayList(ContactType.SMS);
	}

	@Override
	public void onShutdown() {
		// shutdownNow interrupts the subscriber's sleep so its loop sees the shutdown and ends;
		// the sender executor uses shutdown so notifications already queued still run.
		ackSubscriber.getExecutor().shutdownNow();
		executor.shutdown();
	}

	@Override
	public void onStartup() {
		//Create a ACK subscriber			
		ackSubscriber = new TeltonikaAckSubscriber(context, profileName, teltonikaConnection, alarmCodes);

		// Set only after the subscriber's polling thread has been started.
		teltonikaConnection.status = ProfileStatus.RUNNING;

	}

	@Override
	public void sendNotification(NotificationContext notificationContext) {
		// Runs asynchronously; every path ends in notificationDone or notificationFailed.
		executor.execute(()->{
			// Only contacts whose type is SMS are kept; an empty result counts as done once the
			// session is connected or authenticated.
			Collection<ContactInfo> teltonikaContactInfos = Collections2.filter(notificationContext.getUser().getContactInfo(), new IsTeltonikaContactInfo());
			// Get custom properties
			String message = evaluateMessageExpression(notificationContext);
			boolean testMode = notificationContext.getOrDefault(TeltonikaProperties.TEST_MODE);
			boolean success = false;
			// Done once any send goes out, or when there is no SMS contact to send to.
			boolean anySent = teltonikaContactInfos.isEmpty();
			// Test mode stops before any HTTP call: the message is only logged and the
			// notification reported done.
			if (testMode) {
				log.info("THIS PROFILE IS RUNNING IN TEST MODE. The following WOULD have been sent:" +
						"\nMessage: " + message);

				notificationContext.notificationDone();
				return;
			}
			// The client is closed when sending ends; an IOException, including one from closing,
			// fails the whole notification.
			try (CloseableHttpClient httpClient = teltonikaConnection.getClient()) {


				//Check Status, and if not connected, try authentication to connect to the API
				if (TeltonikaApiFunctions.checkApiSession(teltonikaConnection) != TeltonikaApiFunctions.connectionStatus.CONNECTED) {
					// Authentication is attempted only when the session check is not CONNECTED; if
					// it fails, no number is tried and the notification fails.
					boolean connected = TeltonikaApiFunctions.authenticateApiSession(teltonikaConnection);

					if (connected) {
						for(ContactInfo teltonikaContactInfo : teltonikaContactInfos){
							String number = teltonikaContactInfo.getValue();

							log.debug("Attempting to send an SMS notification to " + notificationContext.getUser() + " via " + number);

							//Alarm the ack code will refer to
							UUID uuid = notificationContext.getAlarmEvents().get(0).getId();

							// The uuid passed here is the first alarm event's id, so with several
							// events one reply acknowledges only that event.
							success = sendSmsNotification(message, notificationContext, uuid, number, httpClient);

							//Log if it was successfull
							audit(success, "Teltonika SMS Message", notificationContext);							
							// Any single success is enough: results false, true, false for three
							// numbers leave anySent true and the notification done, while audit
							// still records each attempt.
							anySent |= success;

						}
						if (anySent) {
							notificationContext.notificationDone();
						} else {
							notificationContext.notificationFailed(new LocalizedString("Messages failed to send"));
						}
					}
					else {
						//Error to Gateway Log
						log.error("API Not Connected");
						//Error Alarm
						notificationContext.notificationFailed(new LocalizedString("Messages failed to send"));
					}
				}
				else {
					// Same per-number loop as the authenticated branch, for a session that is
					// already connected.
					for(ContactInfo teltonikaContactInfo : teltonikaContactInfos){
						String number = teltonikaContactInfo.getValue();

						log.debug("Attempting to send an SMS notification to " + notificationContext.getUser() + " via " + number);

						//Alarm the ack code will refer to
						UUID uuid = notificationContext.getAlarmEvents().get(0).getId();

						success = sendSmsNotification(message, notificationContext, uuid, number, httpClient);

						//Log if it was successfull
						audit(success, "Teltonika SMS Message", notificationContext);							
						anySent |= success;

					}
					if (anySent) {
						notificationContext.notificationDone();
					} else {
						notificationContext.notificationFailed(new LocalizedString("Messages failed to send"));
					}

				}

			} catch (IOException e) {
				log.error("Unable to send SMS notification", e);
				// Numbers tried before the exception keep their audit entries, but the
				// notification is reported failed.
				notificationContext.notificationFailed(new LocalizedString("Messages failed to send"));
			}
		});

	}

	private void audit(boolean success, String eventDesc, NotificationContext notificationContext) {
		// Auditing runs only when an audit profile name is set and that profile exists. It writes
		// one record per alarm event, and any exception is logged rather than thrown, so auditing
		// errors do not stop sending.
		if(!StringUtils.isBlank(auditProfileName)) {
			try {
				AuditProfile p = context.getAuditManager().getProfile(auditProfileName);
				if(p != null) {
					List<AlarmEvent> alarmEvents = notificationContext.getAlarmEvents();
					for(AlarmEvent event : alarmEvents) {
						// The target is the event source path extended with an evt element holding
						// the event id; the status code is the good-data value on success and 0 on
						// failure.
						AuditRecord r = new AuditRecordBuilder()
								.setAction(eventDesc)
								.setActionTarget(event.getSource().extend("evt", event.getId().toString()).toString())
								.setActionValue(success ? "SUCCESS" : "FAILURE")
								.setActor(notificationContext.getUser().getPath().toString())
								.setActorHost(profileName)
								.setOriginatingContext(1)
								.setOriginatingSystem("Alarming")
								.setStatusCode(success ? DataQuality.GOOD_DATA.getIntValue() : 0)
								.setTimestamp(new Date())
								.build();

						p.audit(r);
					}
				}
			}
			catch(Exception e) {
				log.error("Error auditing Teltonika SMS event.", e);
			}
		}
	}

	/**
	 * Chooses the expression and evaluates it against all alarm events. More than one event always
	 * uses CONSOLIDATED_MESSAGE; a single event uses its own CUSTOM_MESSAGE when not blank,
	 * otherwise MESSAGE. Example: three events with a custom message set still use the
	 * consolidated text.
	 */
	private String evaluateMessageExpression(NotificationContext notificationContext) {
		Parser parser = new StringParser();

		FallbackPropertyResolver resolver = new FallbackPropertyResolver(context.getAlarmManager().getPropertyResolver());

		FormattedExpressionParseContext parseContext = new FormattedExpressionParseContext(new AlarmEventCollectionExpressionParseContext(resolver, notificationContext.getAlarmEvents()));

		// Read from the first event only, and ignored when the notification is consolidated.
		String customMessage = notificationContext.getAlarmEvents().get(0).get(TeltonikaProperties.CUSTOM_MESSAGE);
		boolean isConsolidated = notificationContext.getAlarmEvents().size() > 1;

		final String expression;

		if (isConsolidated || StringUtils.isBlank(customMessage)) {
			expression = isConsolidated
					? notificationContext.getOrDefault(TeltonikaProperties.CONSOLIDATED_MESSAGE)
					: notificationContext.getOrDefault(TeltonikaProperties.MESSAGE);
		} else {
			expression = customMessage;
		}

		// If parsing throws or the result quality is not good, the unevaluated expression text is
		// returned as the message.
		String evaluated = expression;

		try {
			QualifiedValue value = parser.parse(expression, parseContext).execute();

			if (value.getQuality().isGood()) {
				evaluated = TypeUtilities.toString(value.getValue());
			}
		} catch (Exception e) {
			log.error("Error parsing expression " + expression + e);
		}

		log.trace("Message evaluated to " + evaluated);

		return evaluated;
	}



	private static class IsTeltonikaContactInfo implements Predicate<ContactInfo> {
		@Override
		public boolean apply(ContactInfo contactInfo) {
			// Compares the contact's type string with the SMS type's.
			return ContactType.SMS.getContactType().equals(contactInfo.getContactType());
		}
	}	

	

	/**
	 * Method to send message, handling ACK formatting
	 * @param message SMS Message
	 * @param notificationContext Context passed into the notification
	 * @param uuid alarm's UUID
	 * @param number Target Number of customer SMS
	 * @param httpClient http client (not used for sending)
	 * @return true if the SMS was sent
	 * @throws UnsupportedEncodingException 
	 */
	private boolean sendSmsNotification(String message, NotificationContext notificationContext, UUID uuid, String number, CloseableHttpClient httpClient) throws UnsupportedEncodingException {
		// nextInt(100000) gives 0 to 99999, so codes run from 1 to 100000; for example a draw of
		// 41 gives code 42. put replaces any record already held under the same code.
		String ackCode = String.valueOf(new SecureRandom().nextInt(100000) + 1);
		boolean success = false;
		//Check if Ack is Enabled and add Ack Code
		if (teltonikaConnection.ackEnabled) {			
			// The acknowledge template is passed through String.format with the code as its
			// argument and appended after a space.
			message += " " + String.format(notificationContext.getOrDefault(TeltonikaProperties.ACKNOWLEDGE_MESSAGE), ackCode);

			//List of Ack codes to check for
			AwaitingAck ackRecord = new AwaitingAck(uuid, number, notificationContext.getUser());
			// The code is stored before sending and removed if sending fails, so only codes of
			// sent messages remain for the subscriber to match against replies.
			alarmCodes.put(ackCode, ackRecord);
			//Attempt to send notification
			success = TeltonikaApiFunctions.sendSms(message, number, teltonikaConnection);
			if (!success) {
				alarmCodes.remove(ackCode);
			}
		} else {
			//Attempt to send notification with no ack messages
			success = TeltonikaApiFunctions.sendSms(message, number, teltonikaConnection);
		}
		return success;		
	}
}
