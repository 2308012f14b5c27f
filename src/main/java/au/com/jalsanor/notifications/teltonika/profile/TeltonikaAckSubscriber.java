package au.com.jalsanor.notifications.teltonika.profile;

import au.com.jalsanor.notifications.teltonika.profile.messaging.SmsData;
import au.com.jalsanor.notifications.teltonika.profile.messaging.TeltonikaApiFunctions;
import au.com.jalsanor.notifications.teltonika.profile.messaging.TeltonikaConnection;

import com.inductiveautomation.ignition.common.QualifiedPath;
import com.inductiveautomation.ignition.common.alarming.AlarmEvent;
import com.inductiveautomation.ignition.common.alarming.AlarmState;
import com.inductiveautomation.ignition.common.alarming.EventData;
import com.inductiveautomation.ignition.common.alarming.config.CommonAlarmProperties;
import com.inductiveautomation.ignition.common.config.PropertySet;
import com.inductiveautomation.ignition.common.config.PropertySetBuilder;
import com.inductiveautomation.ignition.gateway.model.GatewayContext;
import com.inductiveautomation.ignition.gateway.model.ProfileStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.log4j.Logger;

/**
 * Background poller that reads incoming SMS and acknowledges alarms whose code and sender match,
 * then drops codes whose alarm is no longer ActiveUnacked.
 */
public class TeltonikaAckSubscriber {
	private final GatewayContext context;
	private final ScheduledExecutorService executor;
	private final Logger logger;
	/**
	 * Poll interval in milliseconds, used both between scans and while the connection is down.
	 */
	private final int reconnectTime = 10000;

	public TeltonikaAckSubscriber(GatewayContext context, String profileName, TeltonikaConnection connection,
			ConcurrentHashMap<String, AwaitingAck> alarmCodes) {
		this.context = context;
		
		this.logger = Logger.getLogger(String.format("Teltonika.%s.TeltonikaAckSubscriber", profileName));

		
		// One single-thread executor runs one long-lived loop; shutdownNow interrupts its sleep so
		// the loop sees isShutdown and exits.
		executor = Executors.newSingleThreadScheduledExecutor();
		// alarmCodes is a ConcurrentHashMap, because the profile's sender thread writes it while
		// this loop reads and removes entries.
		executor.execute(() -> {
			while(!executor.isShutdown()) {
				
				CloseableHttpClient httpClient = connection.getClient();

				//Check for Connection and change status if its not connected
				connection.checkConnection();
				
				//Execute if connection is running
				if (connection.status == ProfileStatus.RUNNING) {
					//Scan SMS and if it contains a code match from the list of codes, Ack the alarm.
					ArrayList<SmsData> messages = TeltonikaApiFunctions.getMessages(httpClient, connection, alarmCodes);
					//Acknowledge and Delete Messages; a failed read gives null, with nothing to acknowledge
					for (SmsData smsData : Objects.requireNonNullElse(messages, new ArrayList<SmsData>())) {
						// The ack runs before the delete, so a message is removed from the device
						// whether or not its code matched.
						ackAlarm(smsData, alarmCodes);
						TeltonikaApiFunctions.deleteSMS(httpClient, smsData.getId(), connection);
					}

					logger.trace(alarmCodes.toString());
				
					//Remove acked or cleared alarms from Code List
					try {
						//Find Current Active Alarms
						Collection<UUID> containedEvents = new ArrayList<UUID>();
							//Get list of codes from Hashmap
							for (Map.Entry<String, AwaitingAck> entry : alarmCodes.entrySet()) {
								// Collects the alarm ids of every pending code so the alarm
								// manager can be asked for all of them in one call.
								containedEvents.add(entry.getValue().alarm);
								logger.trace("Code in List: " + entry.getKey() + ": " + entry.getValue().alarm);
							}
						//Get Current Alarm Status Matching List of Codes
						List<AlarmEvent> currentAlarms = context.getAlarmManager().getEvents(containedEvents);
						for (AlarmEvent alarmEvent : currentAlarms) {
							logger.trace("Alarm Status:" + alarmEvent.getId() + " - " + alarmEvent.getState().toString());
						}
						//Scan Code list and if code is not in Active Alarm List, then delete code from the list
						Iterator<Map.Entry<String, AwaitingAck>> entries
								= alarmCodes.entrySet().iterator();
						// Removal goes through the iterator so the map is not changed while the
						// loop walks over it.
						while(entries.hasNext()) {
							boolean found = false;
							Map.Entry<String, AwaitingAck> entry = entries.next();
							var key = entry.getKey();
							var value = entry.getValue();
							// With no current alarms, found stays false and every code is dropped.
							if (!currentAlarms.isEmpty()) {
								for (AlarmEvent alarmEvent : currentAlarms) {
									// Codes for alarms that are cleared, acked or no longer
									// returned count as not found and are deleted.
									if ((alarmEvent.getId().equals(value.alarm)) && (alarmEvent.getState() == AlarmState.ActiveUnacked)) {
										logger.trace("Alarm Found:" + value.alarm);
										found = true;
									}
								}	 		
							}
							if (!found){
								logger.trace("Code Delete: " + key + ": " + value.alarm);
								try {
									entries.remove();
								}   catch(Exception e) {
									logger.error(e);
							    }
							}
						}
						
						for (var codes : alarmCodes.values()) {
							logger.trace("Code Active: " + codes + " : " + codes.alarm);
						}
						
						//Sleep for a Bit
						try {
							logger.debug(String.format("Sleeping for %s ms", reconnectTime));
							// The sleep sits inside the try, so an exception in cleanup skips the
							// sleep and the loop polls again at once.
							Thread.sleep(reconnectTime);
						} catch (InterruptedException e) {
							logger.debug(e);
						}
						
					}	
					catch (Exception e)	{
						logger.debug(e);
					}
				}	
				else {
					//Sleep for a Bit if not running
					try {
						Thread.sleep(reconnectTime);
					} catch (InterruptedException e) {
						logger.debug(e);
					}		    
				}
			}
		});

	}

	public ScheduledExecutorService getExecutor() {
		return executor;
	}


	/**
	 * Acknowledges only when the exact message text is a known code and the sender matches the
	 * stored number; a code from any other number is silently ignored and kept.
	 */
	private void ackAlarm(SmsData SMSMessage, ConcurrentHashMap<String, AwaitingAck> alarmCodes) {
		try {
			String alarmCode = SMSMessage.getMessage();
			String number = SMSMessage.getSender();
	
			if (!alarmCodes.isEmpty()) {
				if (!alarmCodes.containsKey(alarmCode)) {
					logger.error(String.format("Alarm code received: %s not found", alarmCode));
				} else {
					AwaitingAck awaitingAck = alarmCodes.get(alarmCode);
					if (awaitingAck != null && Objects.equals(awaitingAck.number, number)) {
						var uuidToAck = new ArrayList<UUID>();
						uuidToAck.add(awaitingAck.alarm);
						// The ack is credited to the user who was notified, not to the sender's
						// number.
						final QualifiedPath ackUser = awaitingAck.user.getPath();
	
						logger.info(String.format("Alarm code received: %s from %s", alarmCode, ackUser));
						
						PropertySet eventData = new PropertySetBuilder()
								.set(CommonAlarmProperties.AckUser, ackUser)
								.build();
						context.getAlarmManager().acknowledge(uuidToAck,new EventData(eventData));
	    				try {
							// The code is single use: removing it means a repeated SMS reports not
							// found.
							alarmCodes.remove(alarmCode);
					    }   
					    catch(Exception e) {
					    	logger.error(e);
					    }
					}
				}
			}
		} catch (Exception e) {
			logger.error("Message not valid", e);
		}

	}

}
