/*
 * Exercises two-way acknowledgement by reply. Before each test a two-way profile texts the user
 * about one alarm, and the code at the end of the text to FIRST is kept. Each test then puts
 * replies in the router's inbox and waits for the subscriber to empty it. A reply with the code
 * from the notified number must acknowledge the alarm for that user. Replies from another number,
 * unknown codes and codes of cleared alarms must leave the alarm unacknowledged, yet still be
 * deleted.
 */
package au.com.jalsanor.notifications.teltonika.profile;

import static au.com.jalsanor.notifications.teltonika.TestGateway.FIRST;
import static au.com.jalsanor.notifications.teltonika.TestGateway.SECOND;
import static au.com.jalsanor.notifications.teltonika.TestGateway.await;
import static au.com.jalsanor.notifications.teltonika.TestGateway.router;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import au.com.jalsanor.notifications.teltonika.TestGateway;

import com.inductiveautomation.ignition.alarming.notification.AlarmNotificationProfile;
import com.inductiveautomation.ignition.alarming.notification.NotificationContext;
import com.inductiveautomation.ignition.common.alarming.AlarmEvent;
import com.inductiveautomation.ignition.common.alarming.AlarmState;
import com.inductiveautomation.ignition.common.alarming.config.CommonAlarmProperties;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TeltonikaAckSubscriberTest {
    /**
     * JUnit makes a new instance for each test by default, so each test gets its own gateway and
     * alarm.
     */
    private final TestGateway gateway = new TestGateway(TestGateway.EXPIRED_TRIAL);
    private final AlarmEvent alarm = gateway.alarm("Tank");
    private String firstCode;

    @BeforeEach
    void sendNotification() throws Exception {
        AlarmNotificationProfile profile = gateway.profile("SMS", router().address(), "secret", true);
        // The router is shared, so this test's text is found from the size before the send.
        int before = router().sent.size();
        gateway.send(profile, new NotificationContext(gateway.user, List.of(alarm)));
        // The first new entry is the text to FIRST; index 1 holds the text, index 0 the number.
        String text = router().sent.get(before)[1];
        // The code is the last space-separated word, as in "... acknowledge: 123" giving "123".
        firstCode = text.substring(text.lastIndexOf(' ') + 1);
    }

    @AfterEach
    void stop() {
        gateway.stop();
    }

    @Test
    void replyWithCodeFromNotifiedNumberAcknowledgesForTheUser() throws Exception {
        router().receive(FIRST, firstCode);
        // The acknowledgement only happens on a later poll, so this waits for it.
        await(() -> alarm.getState() == AlarmState.ActiveAcked);
        // assertSame: the ack user must be the user's own path object.
        assertSame(gateway.user.getPath(), alarm.get(CommonAlarmProperties.AckUser));
        await(() -> router().inboxSize() == 0);
    }

    @Test
    void codeFromOtherNumberOrUnknownCodeIsIgnoredAndDeleted() throws Exception {
        // The code was texted to FIRST, so coming from SECOND it must not acknowledge.
        router().receive(SECOND, firstCode);
        router().receive(FIRST, "0");
        // A third SMS in the same poll: each deletion must give its connection back.
        router().receive(SECOND, "0");
        await(() -> router().inboxSize() == 0);
        // Checked only after the inbox is empty, so all three replies have been handled.
        assertEquals(AlarmState.ActiveUnacked, alarm.getState());
    }

    @Test
    void codeOfClearedAlarmIsDropped() throws Exception {
        // The alarm's state is held in its "eventState" property, so setting it clears the alarm.
        alarm.set("eventState", AlarmState.ClearUnacked);
        // Waiting on a throwaway reply first means at least one poll runs after the clear, before
        // the valid code is sent.
        router().receive(SECOND, "0");
        await(() -> router().inboxSize() == 0);
        router().receive(FIRST, firstCode);
        await(() -> router().inboxSize() == 0);
        // No ack user was set, so the code was dropped rather than acted on.
        assertNull(alarm.get(CommonAlarmProperties.AckUser));
    }
}
